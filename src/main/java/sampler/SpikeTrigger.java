package sampler;

import java.io.File;
import java.io.IOException;

/**
 * Measures the time between successive update calls. If the profiler was collecting and the gap
 * reached durationMs, it exports the samples to an nps file named spike-<ms>-<now ms>. It then
 * restarts the profiler and the clock, so each window covers one gap. An export failure stops the
 * active trigger and returns before the restart. The starting flag is not used.
 */
final class SpikeTrigger implements TriggerListener {
    private final int durationMs;
    private final File outputDir;
    private long lastTickNanos;

    public SpikeTrigger(final int durationMs, final File outputDir) {
        this.durationMs = durationMs;
        this.outputDir = outputDir;
        this.lastTickNanos = System.nanoTime();
    }

    @Override
    public final void update(final boolean starting) {
        if (FmlMod.profiler.isCollecting()) {
            final long nowNanos = System.nanoTime();
            final long nowMs = nowNanos / 1000000L;
            // Example with durationMs 50: previous call at 10,000 ms and now 10,070 ms gives 70
            // ms, which is captured; a 40 ms gap would not be.
            final long spikeDurationMs = nowMs - this.lastTickNanos / 1000000L;
            if (spikeDurationMs >= this.durationMs) {
                FmlMod.logger.info("Captured " + spikeDurationMs + " ms lag spike.");
                final File file = ByteFormatter.createOutputFile(this.outputDir, "spike-" + spikeDurationMs + "-" + nowMs, "nps");
                if (file == null) {
                    FmlMod.logger.warn("Lag spike export file creation failed.");
                } else {
                    try {
                        final long samples = FmlMod.profiler.export(file);
                        FmlMod.logger.info(samples + " lag spike samples exported to " + file + ".");
                    } catch (IOException e) {
                        FmlMod.logger.warn("Lag spike export failed.", e);
                        TriggerCommand.stopTrigger();
                        return;
                    } catch (ExportException e) {
                        FmlMod.logger.warn("Lag spike export failed.", e);
                        TriggerCommand.stopTrigger();
                        return;
                    }
                }
            }
        }
        FmlMod.profiler.start(true);
        this.lastTickNanos = System.nanoTime();
    }
}
