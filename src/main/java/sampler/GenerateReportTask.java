/*
 * Gathers the data for one report on its own thread. It starts the statistical sampler, waits two
 * minutes, then stops it and takes its result. It copies the tick and frame timing rings, system
 * and JVM details, thread ids, a class index and mod and package data into the shared
 * ReportContext. It then schedules WriteReportTask through the proxy with the same context, and
 * that task writes the file. Any failure is logged and told to the sender, and the target file is
 * deleted if it exists.
 */
package sampler;

import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.lang.management.RuntimeMXBean;
import java.util.ArrayList;
import java.util.List;

final class GenerateReportTask implements Runnable {

    private ReportContext context;

    GenerateReportTask(ReportContext context) {
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            // Per-object timing is only tracked in detailed mode, with the tracker instance chosen
            // by the sender's side. In plain mode the tracker stays null and its running flag is
            // never touched.
            TimingTracker tracker = context.detailed ? TimingTracker.getInstance(context.sender.isClientSide()) : null;
            if (tracker != null) {
                // The flag is set for the sampling window. WriteReportTask throws instead of
                // writing if it still finds the flag set.
                tracker.running = true;
            }

            // collect statistical sampler data
            if (!FmlMod.profiler.start(true)) {
                ReportCommand.reportFailed(context, "sampler already running");
                return;
            }

            // 1000 * 60 * 2 = 120,000 ms, the two minutes announced by ReportCommand.
            Thread.sleep(1000 * 60 * 2);

            if (!FmlMod.profiler.stop()) {
                ReportCommand.reportFailed(context, "sampler stop failed");
                return;
            }

            context.sampler = FmlMod.profiler.takeResult(true);
            if (tracker != null) {
                tracker.running = false;
            }

            // collect tick time history
            FmlMod mod = FmlMod.getInstance();
            final TickTimeTracker tickHistory = mod.eventListener;
            final double[] tickTimes = new double[TickTimeTracker.RING_SIZE];
            final double[] activeTickTimes = new double[TickTimeTracker.RING_SIZE];
            // Copies the whole ring, starting at its current index and stepping with nextIndex, so
            // the array is in ring order from that slot. Each value is scaled by 1e-6; for
            // example, 16,000,000 becomes 16.0.
            for (int i = 0, p = tickHistory.index; i < tickTimes.length; i++, p = TickTimeTracker.nextIndex(p)) {
                tickTimes[i] = tickHistory.totalTickTimes.get(p) * 1e-6;
                activeTickTimes[i] = tickHistory.activeTickTimes.get(p) * 1e-6;
            }
            context.tickSamples = new DoublePair(tickTimes, activeTickTimes);

            // Frame history is only read on the client, with the same ring walk over 2048 slots.
            // The server side stores a MemSamples built with no arguments.
            if (context.sender.isClientSide()) {
                // collect frame timing history
                TickProfiler frameHistory = mod.clientListener;
                final double[] frameTimes = new double[2048];
                final double[] serverTimes = new double[2048];
                final double[] clientTimes = new double[2048];
                for (int i = 0, p = frameHistory.writeIndex; i < frameTimes.length; i++, p = TickProfiler.nextIndex(p)) {
                    frameTimes[i] = frameHistory.frameTimes.get(p) * 1e-6;
                    serverTimes[i] = frameHistory.serverTickTimes.get(p) * 1e-6;
                    clientTimes[i] = frameHistory.clientTickTimes.get(p) * 1e-6;
                }
                context.memSamples = new MemSamples(frameTimes, serverTimes, clientTimes);
            } else {
                context.memSamples = new MemSamples();
            }

            OperatingSystemMXBean osBean = ManagementFactory.getOperatingSystemMXBean();
            context.loadAverage = osBean.getSystemLoadAverage();

            context.tpsData = ThreadInfo.snapshot(true);
            context.cpus = CpuInfoProvider.getInfo();
            RuntimeMXBean runtimeBean = ManagementFactory.getRuntimeMXBean();
            context.jvmArgs = runtimeBean.getInputArguments().toArray(new String[0]);

            Integer mainThreadId;
            Thread clientThread = FmlMod.proxy.getClientThread();
            // Each live thread is mapped to the sampler's id for it. The context field stays null
            // when the proxy has no such thread or the sampler never recorded it.
            if (clientThread != null && (mainThreadId = context.sampler.idOf(clientThread)) != null) {
                context.mainThreadId = mainThreadId;
            }
            Integer serverThreadId;
            Thread mainThread = FmlMod.proxy.getMainThread();
            if (mainThread != null && (serverThreadId = context.sampler.idOf(mainThread)) != null) {
                context.serverThreadId = serverThreadId;
            }

            // The class index is built first from the classes the sampler saw. collectMods then
            // adds mod container classes to that same index.
            context.classIndex = ReportCommand.buildClassIndex(context.sampler.classNodes());
            List<SamplerReport> mods = new ArrayList<SamplerReport>();
            ReportCommand.collectMods(context.classIndex, mods);
            context.mods = mods;
            context.packages = ReportCommand.collectPackages();
            FmlMod.proxy.execute(new WriteReportTask(context), context.sender.isClientSide());

        } catch (Throwable exc) {
            FmlMod.logger.warn("Report generation failed.", exc);
            // Stops the sampler in case the failure happened during the sampling window; its
            // return value is ignored here.
            FmlMod.profiler.stop();
            context.sender.sendFormatted("Report generation failed: %s.", exc.getMessage());
            if (context.file.exists()) {
                context.file.delete();
            }
        }
    }

}
