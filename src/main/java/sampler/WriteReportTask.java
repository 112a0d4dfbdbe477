/*
 * Writes the collected report to the target file. It first builds the world report, with
 * per-object timings in detailed mode, and gathers everything into a ReportData. It then writes an
 * uncompressed header of two ints, followed by a long length and the body. The body passes through
 * a data stream, a buffer, a deflater and the cipher stream into an in-memory buffer, so its size
 * is known before it is copied to the file. On success the sender is told and a download may
 * start; on any failure the file is deleted.
 */
package sampler;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.zip.DeflaterOutputStream;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.ForgeVersion;
import net.minecraftforge.fml.common.FMLCommonHandler;

final class WriteReportTask implements Runnable {

    private ReportContext context;

    WriteReportTask(ReportContext context) {
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            // collect world report
            WorldReport reports;
            // World collection runs before the running check. The tracker's maps are cleared only
            // after the check passes, so the next detailed report starts from empty maps.
            if (context.detailed) {
                TimingTracker tracker = TimingTracker.getInstance(context.sender.isClientSide());
                reports = ReportCommand.collectWorlds(context.classIndex, tracker);
                if (tracker.running) {
                    throw new IllegalStateException("still running");
                }
                tracker.tileEntityTimings.clear();
                tracker.entityTimings.clear();
                tracker.chunkTimings.clear();
            } else {
                reports = ReportCommand.collectWorlds(context.classIndex, null);
            }

            // serverRunning is false when the sender has no server.
            MinecraftServer server = context.sender.sender.func_184102_h();
            boolean clientSide = context.sender.isClientSide();
            // Elapsed ticks and time span from execute in ReportCommand to this point, covering
            // both the sampling wait and the scheduling delay.
            ReportData data = new ReportData(
                "1.82",
                "1.12",
                ForgeVersion.getVersion(),
                new Date(),
                clientSide,
                FMLCommonHandler.instance().getModName(),
                System.getProperties(),
                context.jvmArgs,
                server != null && server.func_71279_ae(),
                context.mainThreadId,
                context.serverThreadId,
                FmlMod.proxy.getTickCounter() - context.startTick,
                FmlMod.proxy.getUpdateTime() - context.startTime,
                context.tickSamples.xs,
                context.tickSamples.ys,
                context.memSamples.frameTimes,
                context.memSamples.serverTimes,
                context.memSamples.clientTimes,
                Runtime.getRuntime().availableProcessors(),
                context.cpus,
                context.loadAverage,
                FmlMod.proxy.getGlInfo(),
                context.tpsData,
                context.classIndex,
                context.mods,
                context.packages,
                FmlMod.proxy.getOptions(),
                reports,
                FmlMod.profiler.interval,
                context.sampler);

            // try-with-resources closes the file stream even if writing the body throws.
            try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(context.file)))) {
                byte[] xorKey = ReportCommand.xorKey;
                out.writeInt(1835464415);
                out.writeInt(10);
                // The body is held in memory, starting at 262144 bytes (256 KiB) and growing as
                // needed, because its length is written before it.
                ByteArrayOutputStream bufOut = new ByteArrayOutputStream(262144);
                // The body is deflated and then passed through the key-based cipher stream. A
                // reader must undo them in the opposite order: decipher, then inflate.
                OutputStream cipherOut = CipherStreams.wrap(bufOut, xorKey);
                DataOutputStream dataOut = new DataOutputStream(new BufferedOutputStream(new DeflaterOutputStream(cipherOut)));

                // the integer constants written between the sections are section markers
                dataOut.writeInt(491647545);

                ReportData.writeString(data.reportVersion, dataOut);
                ReportData.writeString(data.minecraftVersion, dataOut);
                ReportData.writeString(data.forgeVersion, dataOut);
                dataOut.writeLong(data.date.getTime());
                dataOut.writeBoolean(data.clientSide);
                ReportData.writeString(data.modName, dataOut);

                dataOut.writeInt(1643429559);
                ReportData.writeProperties(data.systemProperties, dataOut);
                ReportData.writeStrings(data.jvmArgs, dataOut);
                dataOut.writeBoolean(data.serverRunning);
                dataOut.writeInt(988277320);
                // Each optional thread id is written as a presence boolean, followed by the var
                // int only when the id is present.
                if (data.mainThreadId == null) {
                    dataOut.writeBoolean(false);
                } else {
                    dataOut.writeBoolean(true);
                    IoUtil.writeVarInt(dataOut, data.mainThreadId);
                }
                if (data.serverThreadId == null) {
                    dataOut.writeBoolean(false);
                } else {
                    dataOut.writeBoolean(true);
                    IoUtil.writeVarInt(dataOut, data.serverThreadId);
                }
                IoUtil.writeVarInt(dataOut, data.elapsedTicks);
                IoUtil.writeVarLong(dataOut, data.elapsedTime);

                dataOut.writeInt(-1144863939);
                // The arrays follow in a fixed order that a reader has to match; the order of
                // these calls defines the format.
                ReportData.writeDoubles(data.tickTimes, dataOut);
                ReportData.writeDoubles(data.activeTickTimes, dataOut);
                ReportData.writeDoubles(data.frameTimes, dataOut);
                ReportData.writeDoubles(data.serverTimes, dataOut);
                ReportData.writeDoubles(data.clientTimes, dataOut);
                IoUtil.writeVarInt(dataOut, data.processors);
                ReportData.writeCpus(data.cpus, dataOut);
                dataOut.writeDouble(data.loadAverage);
                ReportData.writeArray(data.glInfo, dataOut);
                ReportData.writeTpsData(data.tpsData, dataOut);

                dataOut.writeInt(18342843);
                ReportData.writeClassIndex(data.classIndex, dataOut);
                dataOut.writeInt(-438271583);
                ReportData.writeMods(data.mods, dataOut);
                dataOut.writeInt(-525569318);
                ReportData.writePackages(data.packages, dataOut);
                dataOut.writeInt(862455407);
                ReportData.writeOptions(data.options, dataOut);
                dataOut.writeInt(122518977);
                ReportData.writeWorlds(data.worlds, dataOut);
                dataOut.writeInt(136700093);
                dataOut.writeInt(data.samplingInterval);
                ReportDataWriter.writeSampleResult(dataOut, data.sampler);

                dataOut.writeInt(1902228286);
                // Closing dataOut flushes the buffer and finishes the deflate stream into bufOut.
                // Reading the size before this would miss the trailing compressed bytes.
                dataOut.close();

                // The body length is written as a long, right after the two header ints.
                out.writeLong(bufOut.size());
                bufOut.writeTo(out);
            }

            context.sender.sendFormatted("Report generated at %s.", context.file);
            // The download starts only after the file is closed and complete.
            if (context.download) {
                new DownloadTask(context.sender, context.file).start();
            }
        } catch (Throwable exc) {
            FmlMod.logger.warn("Report generation failed.", exc);
            context.sender.sendFormatted("Report generation failed: %s.", exc.getMessage());
            if (context.file.exists()) {
                context.file.delete();
            }
        }
    }

}
