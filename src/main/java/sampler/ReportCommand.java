/*
 * Implements the report subcommand and the static helpers that both report tasks call. execute
 * checks the download and sampler state, resolves the output file, records the start tick and
 * time, and starts GenerateReportTask on a new thread. The helpers build a ClassIndex from the
 * sampled call tree, then extend it while describing mods and, later, every world's chunks, tile
 * entities and entities. Class indices therefore depend on the order of these calls. Other helpers
 * collect package API annotations and report failures.
 */
package sampler;

import java.io.File;
import java.lang.annotation.Annotation;
import java.net.URISyntaxException;
import java.security.CodeSource;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import net.minecraft.entity.Entity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ClassInheritanceMultiMap;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraftforge.fml.common.API;
import net.minecraftforge.fml.common.DummyModContainer;
import net.minecraftforge.fml.common.FMLModContainer;
import net.minecraftforge.fml.common.InjectedModContainer;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.ModContainer;

public class ReportCommand extends Subcommand {

    @Override
    public final String getName() {
        return "report";
    }

    @Override
    public final String getUsage() {
        return "[<filename>] [--download]";
    }

    @Override
    public final boolean validate(List<String> args, Map<String, String> options) {
        // Allows at most one positional argument, the file name, plus the download option.
        return hasValidOptions(args, options, 0, 1, "download");
    }

    @Override
    public final void execute(CommandSenderWrapper sender, List<String> args, Map<String, String> options) throws SamplerException {
        boolean download = options.containsKey("download");
        // Both checks run before any file or thread is created, so a refused command starts
        // nothing.
        if (download && !DownloadTask.canSend(sender, TransferMethod.Any)) {
            throw new SamplerException("The download feature is unavailable.");
        }
        if (FmlMod.profiler.isRunning()) {
            throw new SamplerException("The sampler is already running.");
        }
        // With no argument a null name is passed. A null result means no writable file could be
        // resolved, and nothing is started.
        File file = FileUtil.resolve(args.isEmpty() ? null : args.get(0), "report", "srp");
        if (file != null) {
            // Detailed mode, which adds per-object timings, is chosen by whether TimingTracker is
            // transforming at this moment.
            ReportContext context = new ReportContext(sender, file, download, TimingTracker.isTransforming());
            // The start tick and time are taken here so WriteReportTask can report how many ticks
            // and how much time passed over the whole run.
            context.startTick = FmlMod.proxy.getTickCounter();
            context.startTime = FmlMod.proxy.getUpdateTime();
            FileUtil.startThread(new GenerateReportTask(context), "sampler report generation thread");

            // The two minutes match the sleep in GenerateReportTask.
            sender.sendFormatted("Generating report (takes %d minutes)...", 2);
        } else {
            sender.sendFormatted("The file %s can't be written.", args.isEmpty() ? "unknown" : args.get(0));
        }
    }

    // payload cipher key (placeholder value)
    static final byte[] xorKey = new byte[32];

    /**
     * Called when the sampler can't be started or stopped. The target file is deleted if it
     * exists, so a failed run leaves no file behind.
     */
    static void reportFailed(ReportContext context, String reason) {
        FmlMod.logger.warn("Report generation failed: {}.", reason);
        context.sender.sendFormatted("Report generation failed: %s.", reason);
        if (context.file.exists()) {
            context.file.delete();
        }
    }

    /**
     * Walks every call tree node breadth first from each class entry's root. The text before the
     * last dot of each node name is taken as a class name; for example, a.b.C.run gives a.b.C.
     * Each distinct name that can be loaded is registered.
     */
    static ClassIndex buildClassIndex(Collection<ClassEntryLink> classNodes) {
        Set<String> classNames = new HashSet<String>();
        Queue<CallTreeNode> queue = new ArrayDeque<CallTreeNode>();
        for (ClassEntryLink link : classNodes) {
            assert link.node != null;
            queue.add(link.node);
        }
        CallTreeNode node;
        // Children are queued as each node is taken, so every node below the roots is visited.
        while ((node = queue.poll()) != null) {
            String name = node.name;
            classNames.add(name.substring(0, name.lastIndexOf('.')));
            queue.addAll(node.children.values());
        }
        ClassIndex classIndex = new ClassIndex();
        // Class.forName loads and initializes each class, and a class that can't be found is
        // skipped. Names starting with sun.reflect. or containing $$Lambda$ or .ASMEventHandler_
        // are skipped without a log line.
        for (String className : classNames) {
            try {
                classIndexEntry(classIndex, Class.forName(className));
            } catch (ClassNotFoundException exception) {
                if (!className.startsWith("sun.reflect.") &&
                    !className.contains("$$Lambda$") &&
                    !className.contains(".ASMEventHandler_")) {
                    FmlMod.logger.debug("Unavailable class: {}", className);
                }
            } catch (Throwable exception) {
                // Any other failure while loading or indexing one class is logged at debug, and
                // the loop moves on.
                FmlMod.logger.debug("{}: {}", exception.getClass().getName(), exception.getMessage());
            }
        }
        return classIndex;
    }

    /**
     * With a null tracker, no per-object timings are looked up, and the report records that they
     * are absent.
     */
    static WorldReport collectWorlds(ClassIndex classIndex, TimingTracker tracker) {
        List<World> worlds = FmlMod.proxy.getAllWorlds();
        WorldReport report = new WorldReport(worlds.size(), tracker != null);

        // Without a tracker all three maps are null, and every timing below falls back to -1 or 0.
        Map<Object, SampleStats> entityTimings = tracker != null ? tracker.entityTimings : null;
        Map<Object, SampleStats> tileEntityTimings = tracker != null ? tracker.tileEntityTimings : null;
        Map<Object, SampleStats> chunkTimings = tracker != null ? tracker.chunkTimings : null;
        for (World world : worlds) {
            // A world with field_72995_K set uses TickHistory samples. Otherwise a WorldServer
            // uses its server's worldTickTimes entry for its dimension, and any other world has no
            // samples.
            long[] times = world.field_72995_K ? TickHistory.getSamples() : world instanceof WorldServer
                ? ((WorldServer) world).func_73046_m().worldTickTimes.get(world.field_73011_w.getDimension())
                : null;
            int averageTickTimeMs, maxTickTimeMs;
            if (times != null) {
                // An empty sample array gives 0 for both values: the mean becomes 0.0 / 0, which
                // is NaN, and Math.round(NaN) is 0.
                long total = 0, max = 0;
                for (long time : times) {
                    total += time;
                    max = Math.max(max, time);
                }
                // Scales the sample mean from ns to ms and rounds it. For example, samples summing
                // 3,000,000 over 3 entries give 1.
                averageTickTimeMs = (int) Math.min(Math.round(total * 0.000001d / times.length), Integer.MAX_VALUE);
                // Both values are clamped to Integer.MAX_VALUE before the int cast, so a huge
                // sample can't wrap to a negative number.
                maxTickTimeMs = (int) Math.min(Math.round(max * 0.000001d), Integer.MAX_VALUE);
            } else {
                // -1 marks a dimension with no tick samples.
                averageTickTimeMs = -1;
                maxTickTimeMs = -1;
            }
            DimensionReport dimension = new DimensionReport(
                world.field_73011_w.getDimension(), world.field_73011_w.func_186058_p().func_186065_b(), averageTickTimeMs, maxTickTimeMs);

            // Set copies of the world lists let each object found in a loaded chunk be removed,
            // leaving the objects that no loaded chunk holds. A size mismatch means the list holds
            // entries that are equal to each other.
            Set<TileEntity> remainingTileEntities = new HashSet<TileEntity>(world.field_175730_i);
            Set<Entity> remainingEntities = new HashSet<Entity>(world.field_72996_f);

            if (remainingTileEntities.size() != world.field_175730_i.size()) {
                FmlMod.logger.warn(String.format("World.loadedTileEntityList is inconsistent, dim: %d, size: %d, unique contents: %d, cls: %s.",
                    world.field_73011_w.getDimension(),
                    world.field_175730_i.size(),
                    remainingTileEntities.size(),
                    world.field_175730_i.getClass().getName()));
            }

            if (remainingEntities.size() != world.field_72996_f.size()) {
                FmlMod.logger.warn(String.format("World.loadedEntityList is inconsistent, dim: %d, size: %d, unique contents: %d, cls: %s.",
                    world.field_73011_w.getDimension(),
                    world.field_72996_f.size(),
                    remainingEntities.size(),
                    world.field_72996_f.getClass().getName()));
            }

            for (Chunk chunk : (Collection<Chunk>) FmlMod.proxy.getLoadedChunks(world)) {
                List<TileEntityReport> tileEntities = new ArrayList<TileEntityReport>();
                for (TileEntity tileEntity : chunk.func_177434_r().values()) {
                    // remove returns true only the first time an object from the world's list is
                    // met, and that result is passed as the report flag. An object missing from
                    // the list, or met again in another chunk, gets false and timings of 0.
                    tileEntities.add(tileEntityReport(tileEntity, remainingTileEntities.remove(tileEntity), classIndex, tileEntityTimings));
                }

                List<EntityReport> entities = new ArrayList<EntityReport>();
                for (ClassInheritanceMultiMap<Entity> entryList : chunk.func_177429_s()) {
                    for (Entity entity : entryList) {
                        entities.add(entityReport(entity, remainingEntities.remove(entity), classIndex, entityTimings));
                    }
                }
                final int chunkAverageExecutionMs;
                final int chunkLastExecutionMs;
                // Chunk timings are keyed by the chunk object. -1 marks either no tracker or no
                // entry.
                SampleStats chunkSampleCounts = chunkTimings != null ? chunkTimings.get(chunk) : null;
                if (chunkSampleCounts != null) {
                    chunkAverageExecutionMs = chunkSampleCounts.getAverageMs();
                    chunkLastExecutionMs = chunkSampleCounts.getElapsedMs();
                } else {
                    chunkAverageExecutionMs = -1;
                    chunkLastExecutionMs = -1;
                }
                ChunkReport chunkReport = new ChunkReport(
                    chunk.field_76635_g, chunk.field_76647_h,
                    tileEntities.toArray(new TileEntityReport[tileEntities.size()]),
                    entities.toArray(new EntityReport[entities.size()]),
                    chunkAverageExecutionMs,
                    chunkLastExecutionMs);
                dimension.chunks.add(chunkReport);
            }

            // objects that were not found in any loaded chunk
            for (TileEntity tileEntity : remainingTileEntities) {
                dimension.tileEntities.add(tileEntityReport(tileEntity, true, classIndex, tileEntityTimings));
            }

            for (Entity entity : remainingEntities) {
                dimension.entities.add(entityReport(entity, true, classIndex, entityTimings));
            }
            report.dimensions.add(dimension);
        }
        return report;
    }

    /**
     * Timings are looked up only when the flag is set, giving -1 when there is no map or no entry.
     * With the flag clear both values are 0. The class is registered through classIndexEntry.
     */
    private static TileEntityReport tileEntityReport(TileEntity tileEntity, boolean unassigned, ClassIndex classIndex,
        Map<Object, SampleStats> timings) {
        int averageMs;
        int elapsedMs;
        if (unassigned) {
            SampleStats counts = timings != null ? timings.get(tileEntity) : null;
            if (counts != null) {
                averageMs = counts.getAverageMs();
                elapsedMs = counts.getElapsedMs();
            } else {
                averageMs = -1;
                elapsedMs = -1;
            }
        } else {
            averageMs = 0;
            elapsedMs = 0;
        }
        BlockPos pos = tileEntity.func_174877_v();
        return new TileEntityReport(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(),
            classIndexEntry(classIndex, tileEntity.getClass()), unassigned, averageMs, elapsedMs);
    }

    /**
     * Follows the same timing rules as tileEntityReport, but the position is the entity's three
     * double coordinates rather than a block position.
     */
    private static EntityReport entityReport(Entity entity, boolean homeless, ClassIndex classIndex,
        Map<Object, SampleStats> timings) {
        int averageMs;
        int elapsedMs;
        if (homeless) {
            SampleStats counts = timings != null ? timings.get(entity) : null;
            if (counts != null) {
                averageMs = counts.getAverageMs();
                elapsedMs = counts.getElapsedMs();
            } else {
                averageMs = -1;
                elapsedMs = -1;
            }
        } else {
            averageMs = 0;
            elapsedMs = 0;
        }
        return new EntityReport(entity.field_70165_t, entity.field_70163_u, entity.field_70161_v,
            classIndexEntry(classIndex, entity.getClass()), homeless, averageMs, elapsedMs);
    }

    /**
     * Returns the index of a class, registering its superclass and interfaces first so their
     * indices are always smaller. Indices start at 1 because idx is the list size after the add,
     * and 0 means no superclass. For example, on an empty index, a class A that extends Object
     * with no interfaces first registers Object, with superclass 0, at index 1. A is then
     * registered with superclass 1 at index 2.
     */
    private static int classIndexEntry(ClassIndex classIndex, Class<?> cls) {
        String name = cls.getName();
        Integer index = classIndex.indexOf(name);
        if (index != null) {
            return index;
        }
        Class<?> superCls = cls.getSuperclass();
        int superClass = superCls == null ? 0 : classIndexEntry(classIndex, superCls);
        Class<?>[] interfaceClasses = cls.getInterfaces();
        int[] interfaces;
        if (interfaceClasses.length == 0) {
            interfaces = ClassIndex.EMPTY;
        } else {
            interfaces = new int[interfaceClasses.length];
            for (int i = 0; i < interfaceClasses.length; i++) {
                interfaces[i] = classIndexEntry(classIndex, interfaceClasses[i]);
            }
        }

        ClassEntry entry = new ClassEntry(name, superClass, interfaces);
        assert classIndex.indexOf(entry.name) == null;
        classIndex.entries.add(entry);
        int idx = classIndex.entries.size();
        classIndex.indexByName.put(entry.name, idx);
        return idx;
    }

    static void collectMods(ClassIndex classIndex, List<SamplerReport> mods) {
        // Sponge's plugin annotation is looked up by name because Sponge may not be installed.
        Class<? extends Annotation> pluginCls = null;
        // Any failure to find or load the class leaves pluginCls null, and then every mod gets
        // flags 1.
        try {
            Class<?> pluginClass = Class.forName("org.spongepowered.api.plugin.Plugin");
            if (pluginClass.isAnnotation()) {
                pluginCls = (Class<? extends Annotation>) pluginClass;
            }
        } catch (Throwable exc) {
            // ignore
        }

        for (ModContainer mod : Loader.instance().getModList()) {
            SamplerReport info = new SamplerReport();
            info.modId = mod.getModId();
            info.modName = mod.getName();
            info.modVersion = mod.getVersion();
            info.state = Loader.instance().getModState(mod).name();
            // The container class, not the mod object's class, goes into the class index.
            info.classIndex = classIndexEntry(classIndex, mod.getClass());

            Object obj = mod.getMod();
            // Flags 2 marks a mod object that carries the Sponge plugin annotation but not the FML
            // Mod annotation. Every other case, including a null mod object, gets 1.
            if (pluginCls != null && obj != null &&
                obj.getClass().isAnnotationPresent(pluginCls) && !obj.getClass().isAnnotationPresent(Mod.class)) {
                info.flags = 2;
            } else {
                info.flags = 1;
            }

            // The source file is tried in order: the container's own source, then the code source
            // of the mod object's class, then the code source of the innermost wrapped container's
            // class. A URI that can't be converted leaves source null for the next step.
            File source = mod.getSource();
            if (source == null && obj != null) {
                CodeSource codeSource = obj.getClass().getProtectionDomain().getCodeSource();
                if (codeSource != null) {
                    try {
                        source = new File(codeSource.getLocation().toURI());
                    } catch (URISyntaxException exc) {
                        // ignore
                    }
                }
            }

            // Dummy and plain FML containers skip this last fallback. InjectedModContainer
            // wrappers are unwrapped until a container of another type is reached.
            if (source == null && mod.getClass() != DummyModContainer.class && mod.getClass() != FMLModContainer.class) {
                ModContainer superContainer = mod;
                while (superContainer instanceof InjectedModContainer) {
                    superContainer = ((InjectedModContainer) superContainer).wrappedContainer;
                }

                CodeSource codeSource = superContainer.getClass().getProtectionDomain().getCodeSource();
                if (codeSource != null) {
                    try {
                        source = new File(codeSource.getLocation().toURI());
                    } catch (URISyntaxException exc) {
                        // ignore
                    }
                }
            }

            if (source != null) {
                info.fileName = source.getName();
                // Only a readable file that is not a directory is hashed. A directory source
                // records a file name but no hash.
                if (source.canRead() && !source.isDirectory()) {
                    byte[] buf = new byte[32];
                    info.hash = FileHasher.hash(source.toPath(), buf);
                }
            }

            // Owned packages are copied into a set, so duplicates collapse.
            info.packages = new HashSet<String>();
            for (String pkg : mod.getOwnedPackages()) {
                info.packages.add(pkg);
            }
            mods.add(info);
        }
    }

    static List<PackageInfo> collectPackages() {
        List<PackageInfo> packageInfos = new ArrayList<PackageInfo>();
        // Package.getPackages returns the packages defined by the calling class's loader and its
        // ancestors. Every one is listed, with an empty API list when it has no API annotation.
        for (Package pkg : Package.getPackages()) {
            PackageInfo info = new PackageInfo();
            info.name = pkg.getName();
            info.apis = new ArrayList<ApiInfo>();
            for (Annotation pkgAnnotation : pkg.getAnnotations()) {
                if (pkgAnnotation instanceof API) {
                    API api = (API) pkgAnnotation;
                    ApiInfo apiInfo = new ApiInfo();
                    apiInfo.owner = api.owner();
                    apiInfo.provides = api.provides();
                    apiInfo.version = api.apiVersion();
                    info.apis.add(apiInfo);
                }
            }
            packageInfos.add(info);
        }
        return packageInfos;
    }
}
