/*
 * Profiles one event. update(true) starts the sampler and stamps the time. update(false) exports
 * the collected samples to an nps file named after the event, its length in ms and the end time in
 * ms. An export failure stops the active trigger through TriggerCommand.
 */
package sampler;

import java.io.File;
import java.io.IOException;

final class EventTrigger implements TriggerListener {
    private final String eventName;
    private final File outputDir;
    private long startNanos;

    public EventTrigger(final String eventName, final File outputDir) {
        this.eventName = eventName;
        this.outputDir = outputDir;
    }

    @Override
    public final void update(final boolean starting) {
        if (starting) {
            FmlMod.profiler.start(true);
            this.startNanos = System.nanoTime();
        } else if (FmlMod.profiler.isCollecting()) {
            final long nowNanos = System.nanoTime();
            final long nowMs = nowNanos / 1000000L;
            // Both times are cut to whole milliseconds before subtracting: start 1,000,400,000 ns
            // and end 1,250,900,000 ns give 1250 - 1000 = 250 ms, and a file name such as
            // login-250-1250.
            final long spikeDurationMs = nowMs - this.startNanos / 1000000L;
            FmlMod.logger.info("Captured " + spikeDurationMs + " ms " + this.eventName + " event.");
            final File file = ByteFormatter.createOutputFile(this.outputDir, this.eventName + "-" + spikeDurationMs + "-" + nowMs, "nps");
            // When no file can be created, only a warning is logged and the trigger stays active.
            if (file == null) {
                FmlMod.logger.warn(this.eventName + " export file creation failed.");
            } else {
                try {
                    final long samples = FmlMod.profiler.export(file);
                    FmlMod.logger.info(samples + " " + this.eventName + " samples exported to " + file + ".");
                } catch (IOException e) {
                    FmlMod.logger.warn(this.eventName + " export failed.", e);
                    FmlMod.logger.info("Disabling trigger.");
                    TriggerCommand.stopTrigger();
                    return;
                } catch (ExportException e) {
                    FmlMod.logger.warn(this.eventName + " export failed.", e);
                    FmlMod.logger.info("Disabling trigger.");
                    TriggerCommand.stopTrigger();
                    return;
                }
            }
        }
    }
}
