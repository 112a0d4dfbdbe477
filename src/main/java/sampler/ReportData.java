/*
 * Holds every value a report carries and writes its sections to a DataOutputStream, one writer per
 * section. The constructor only stores the references it is given. Each section writer puts a
 * count first and then one record per element, building records from writeString and
 * writeOptional. Worlds nest dimensions, chunks, tile entities and entities through the private
 * writers, so the reader has to follow the same field order.
 */
package sampler;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Everything a report file holds, and the writers of its sections. Counts, lengths and indices
 * are IoUtil varints, ints that may be negative zigzag varints, strings a varint byte length and
 * their UTF-8 bytes.
 */
final class ReportData {

    final String reportVersion;
    final String minecraftVersion;
    final String forgeVersion;
    final Date date;
    final boolean clientSide;
    final String modName;
    final Properties systemProperties;
    final String[] jvmArgs;
    final boolean serverRunning;
    final Integer mainThreadId;
    final Integer serverThreadId;
    final int elapsedTicks;
    final long elapsedTime;
    final double[] tickTimes;
    final double[] activeTickTimes;
    final double[] frameTimes;
    final double[] serverTimes;
    final double[] clientTimes;
    final int processors;
    final CpuInfo[] cpus;
    final double loadAverage;
    final String[] glInfo;
    final TpsData tpsData;
    final ClassIndex classIndex;
    final List<SamplerReport> mods;
    final List<PackageInfo> packages;
    final Map<String, String> options;
    final WorldReport worlds;
    final int samplingInterval;
    final SampleResult sampler;

    /**
     * Assigns each argument as it is given, so arrays and collections are shared with the caller,
     * not copied.
     */
    ReportData(String reportVersion, String minecraftVersion, String forgeVersion, Date date, boolean clientSide, String modName,
        Properties systemProperties, String[] jvmArgs, boolean serverRunning, Integer mainThreadId, Integer serverThreadId,
        int elapsedTicks, long elapsedTime, double[] tickTimes, double[] activeTickTimes, double[] frameTimes, double[] serverTimes,
        double[] clientTimes, int processors, CpuInfo[] cpus, double loadAverage, String[] glInfo, TpsData tpsData,
        ClassIndex classIndex, List<SamplerReport> mods, List<PackageInfo> packages, Map<String, String> options, WorldReport worlds,
        int samplingInterval, SampleResult sampler) {
        this.reportVersion = reportVersion;
        this.minecraftVersion = minecraftVersion;
        this.forgeVersion = forgeVersion;
        this.date = date;
        this.clientSide = clientSide;
        this.modName = modName;
        this.systemProperties = systemProperties;
        this.jvmArgs = jvmArgs;
        this.serverRunning = serverRunning;
        this.mainThreadId = mainThreadId;
        this.serverThreadId = serverThreadId;
        this.elapsedTicks = elapsedTicks;
        this.elapsedTime = elapsedTime;
        this.tickTimes = tickTimes;
        this.activeTickTimes = activeTickTimes;
        this.frameTimes = frameTimes;
        this.serverTimes = serverTimes;
        this.clientTimes = clientTimes;
        this.processors = processors;
        this.cpus = cpus;
        this.loadAverage = loadAverage;
        this.glInfo = glInfo;
        this.tpsData = tpsData;
        this.classIndex = classIndex;
        this.mods = mods;
        this.packages = packages;
        this.options = options;
        this.worlds = worlds;
        this.samplingInterval = samplingInterval;
        this.sampler = sampler;
    }

    /**
     * The prefix counts UTF-8 bytes, not chars. For example, "é" is one char, so this writes
     * varint 2 and then two bytes. A null value throws NullPointerException at getBytes.
     */
    static void writeString(String value, DataOutputStream out) throws IOException {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        IoUtil.writeVarInt(out, bytes.length);
        out.write(bytes);
    }

    /**
     * A string that may be null: a presence boolean, then the string only when present.
     */
    static void writeOptional(String value, DataOutputStream out) throws IOException {
        // An absent string costs a single false byte, and the reader has to read this flag before
        // any length.
        out.writeBoolean(value != null);
        if (value != null) {
            writeString(value, out);
        }
    }

    /**
     * Unlike writeArray, there is no presence flag, so a null element throws inside writeString.
     */
    static void writeStrings(String[] values, DataOutputStream out) throws IOException {
        IoUtil.writeVarInt(out, values.length);
        for (String value : values) {
            writeString(value, out);
        }
    }

    /**
     * Like writeStrings, for arrays whose elements may be null (OpenGL strings).
     */
    static void writeArray(String[] values, DataOutputStream out) throws IOException {
        IoUtil.writeVarInt(out, values.length);
        for (String value : values) {
            writeOptional(value, out);
        }
    }

    static void writeProperties(Properties properties, DataOutputStream out) throws IOException {
        // stringPropertyNames also returns names that only exist in the defaults and leaves out
        // non-String keys and values. The count comes from that same set, so it matches the number
        // of pairs the loop writes.
        Set<String> names = properties.stringPropertyNames();
        IoUtil.writeVarInt(out, names.size());
        for (String name : names) {
            writeString(name, out);
            // Each name comes from stringPropertyNames, so getProperty gives a String value here,
            // not null.
            writeString(properties.getProperty(name), out);
        }
    }

    static void writeOptions(Map<String, String> options, DataOutputStream out) throws IOException {
        IoUtil.writeVarInt(out, options.size());
        // Pairs are written in the map's own iteration order. The format only fixes the count and
        // the key/value alternation.
        for (Map.Entry<String, String> entry : options.entrySet()) {
            writeString(entry.getKey(), out);
            writeString(entry.getValue(), out);
        }
    }

    static void writeDoubles(double[] values, DataOutputStream out) throws IOException {
        IoUtil.writeVarInt(out, values.length);
        for (double value : values) {
            // Each double is a fixed 8 bytes from DataOutputStream, not a varint. Only the count
            // before them is variable-length.
            out.writeDouble(value);
        }
    }

    /**
     * A presence boolean first: CpuInfoProvider gives null where it can't read the processors.
     */
    static void writeCpus(CpuInfo[] cpus, DataOutputStream out) throws IOException {
        // With no processor info the section is just this false byte, and the early return skips
        // the count.
        out.writeBoolean(cpus != null);
        if (cpus == null) {
            return;
        }
        IoUtil.writeVarInt(out, cpus.length);
        for (CpuInfo cpu : cpus) {
            // Each model gets its own presence flag, so a single unreadable model doesn't drop the
            // whole list.
            writeOptional(cpu.model, out);
        }
    }

    static void writeTpsData(TpsData tpsData, DataOutputStream out) throws IOException {
        IoUtil.writeVarInt(out, tpsData.threads.length);
        for (ThreadInfo thread : tpsData.threads) {
            // The id goes out as a varint long. The CPU time is zigzag-encoded, so a negative
            // value stays short: -1 becomes 1.
            IoUtil.writeVarLong(out, thread.id);
            writeString(thread.name, out);
            writeString(thread.state, out);
            IoUtil.writeZigzagLong(out, thread.cpuTime);
        }
    }

    static void writeClassIndex(ClassIndex classIndex, DataOutputStream out) throws IOException {
        IoUtil.writeVarInt(out, classIndex.entries.size());
        for (ClassEntry entry : classIndex.entries) {
            writeString(entry.name, out);
            // The superclass and each interface are stored as varint numbers, not names, so a
            // record's size is the name plus one varint per reference.
            IoUtil.writeVarInt(out, entry.superClass);
            IoUtil.writeVarInt(out, entry.interfaces.length);
            for (int index : entry.interfaces) {
                IoUtil.writeVarInt(out, index);
            }
        }
    }

    static void writeMods(List<SamplerReport> mods, DataOutputStream out) throws IOException {
        IoUtil.writeVarInt(out, mods.size());
        for (SamplerReport mod : mods) {
            // writeByte keeps only the low 8 bits of flags.
            out.writeByte(mod.flags);
            writeOptional(mod.modId, out);
            writeOptional(mod.modName, out);
            writeOptional(mod.modVersion, out);
            writeOptional(mod.state, out);
            IoUtil.writeVarInt(out, mod.classIndex);
            writeOptional(mod.fileName, out);
            // the source jar's SHA-256 hash, absent for directories and mods without a source
            out.writeBoolean(mod.hash != null);
            if (mod.hash != null) {
                // The hash bytes have no length prefix, so the reader must know the hash length.
                // The flag above decides whether any bytes follow.
                out.write(mod.hash);
            }
            IoUtil.writeVarInt(out, mod.packages.size());
            // Each element is cast to String, and anything else throws ClassCastException.
            for (Object pkg : mod.packages) {
                writeString((String) pkg, out);
            }
        }
    }

    static void writePackages(List<PackageInfo> packages, DataOutputStream out) throws IOException {
        IoUtil.writeVarInt(out, packages.size());
        for (PackageInfo pkg : packages) {
            writeString(pkg.name, out);
            // Each API is written as three plain strings: owner, provides, version. None of them
            // may be null.
            IoUtil.writeVarInt(out, pkg.apis.size());
            for (ApiInfo api : pkg.apis) {
                writeString(api.owner, out);
                writeString(api.provides, out);
                writeString(api.version, out);
            }
        }
    }

    static void writeWorlds(WorldReport worlds, DataOutputStream out) throws IOException {
        // The timings flag comes before the dimensions, whether or not any timing values are
        // meaningful.
        out.writeBoolean(worlds.timings);
        IoUtil.writeVarInt(out, worlds.dimensions.size());
        for (DimensionReport dimension : worlds.dimensions) {
            // Dimension ids and tick times use zigzag, so negative ids stay compact.
            IoUtil.writeZigzagInt(out, dimension.id);
            writeString(dimension.name, out);
            IoUtil.writeZigzagInt(out, dimension.averageTickTimeMs);
            IoUtil.writeZigzagInt(out, dimension.maxTickTimeMs);
            IoUtil.writeVarInt(out, dimension.chunks.size());
            for (ChunkReport chunk : dimension.chunks) {
                IoUtil.writeZigzagInt(out, chunk.x);
                IoUtil.writeZigzagInt(out, chunk.z);
                // Within a chunk the order is x, z, its tile entities, its entities, then
                // averageMs and lastMs.
                writeTileEntities(chunk.tileEntities, out);
                writeEntities(chunk.entities, out);
                IoUtil.writeZigzagInt(out, chunk.averageMs);
                IoUtil.writeZigzagInt(out, chunk.lastMs);
            }
            // After the chunk list, the dimension's own lists are turned into arrays so they can
            // go through the same writers as the chunk lists.
            writeTileEntities(dimension.tileEntities.toArray(new TileEntityReport[0]), out);
            writeEntities(dimension.entities.toArray(new EntityReport[0]), out);
        }
    }

    private static void writeTileEntities(TileEntityReport[] tileEntities, DataOutputStream out) throws IOException {
        IoUtil.writeVarInt(out, tileEntities.length);
        for (TileEntityReport te : tileEntities) {
            IoUtil.writeZigzagInt(out, te.x);
            IoUtil.writeZigzagInt(out, te.y);
            IoUtil.writeZigzagInt(out, te.z);
            IoUtil.writeVarInt(out, te.classIndex);
            // One boolean byte per tile entity, placed between the class index and the two
            // timings.
            out.writeBoolean(te.unassigned);
            IoUtil.writeZigzagInt(out, te.averageMs);
            IoUtil.writeZigzagInt(out, te.elapsedMs);
        }
    }

    private static void writeEntities(EntityReport[] entities, DataOutputStream out) throws IOException {
        IoUtil.writeVarInt(out, entities.length);
        for (EntityReport entity : entities) {
            // Entity positions are raw 8-byte doubles, while tile entity positions are zigzag
            // ints.
            out.writeDouble(entity.x);
            out.writeDouble(entity.y);
            out.writeDouble(entity.z);
            IoUtil.writeVarInt(out, entity.classIndex);
            out.writeBoolean(entity.homeless);
            IoUtil.writeZigzagInt(out, entity.averageMs);
            IoUtil.writeZigzagInt(out, entity.elapsedMs);
        }
    }
}
