/*
 * Handles the trigger subcommand, which arms at most one profiling trigger at a time in the static
 * activeTrigger. validate checks the argument shape. execute builds a tick-time or frame-time
 * trigger wrapping a SpikeTrigger, or a login trigger wrapping an EventTrigger, and starts it.
 * Those listeners call stopTrigger when an export fails.
 */
package sampler;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class TriggerCommand extends Subcommand {
    /**
     * Null when no trigger is armed; volatile so a write made on one thread is seen by others.
     */
    private static volatile Trigger activeTrigger;

    @Override
    public final String getName() {
        return "trigger";
    }

    @Override
    public final String getUsage() {
        return "(((ticktime|frametime) <ms>)|login [--extraTicks=<n>]) [--output=<dir>]";
    }

    @Override
    public final boolean validate(final List args, final Map opts) {
        // Passes argument bounds 1 and 2 and the two accepted option names to hasValidOptions.
        if (!this.hasValidOptions(args, opts, 1, 2, "output", "extraticks")) {
            return false;
        }
        if (args.isEmpty()) {
            return false;
        }
        final String type = ((String) args.get(0)).toLowerCase(Locale.ENGLISH);
        if (!type.equals("ticktime") && !type.equals("frametime") && !type.equals("login")) {
            return false;
        }
        // ticktime and frametime need exactly two arguments, while login takes one or two:
        // "ticktime 50" passes and "ticktime" fails.
        return args.size() == 2 || type.equals("login");
    }

    @Override
    public final void execute(final CommandSenderWrapper sender, final List args, final Map opts) throws SamplerException {
        final String type = ((String) args.get(0)).toLowerCase(Locale.ENGLISH);
        File outputDir = null;
        if (opts.containsKey("output")) {
            // The output dir is parsed before the checks below, so a bad path throws
            // SamplerException even while a trigger is already armed.
            outputDir = parseOutputDir((String) opts.get("output"));
        }
        if (activeTrigger != null) {
            sender.sendMessage("A trigger is already active, use the stop command first.");
            return;
        }
        if (FmlMod.profiler.isRunning()) {
            sender.sendMessage("The sampler is already active.");
            return;
        }
        if (type.equals("ticktime") || type.equals("frametime")) {
            final int duration = parseIntArg((String) args.get(1));
            // Zero or negative durations are rejected here, since validate doesn't check the
            // number.
            if (duration <= 0) {
                sender.sendFormatted("The specified duration %d has to be greater than 0.", new Object[]{duration});
                return;
            }
            if (type.equals("ticktime")) {
                // The tick-time trigger receives true for a server-side sender.
                activeTrigger = new TickTimeTrigger(!sender.isClientSide(), new SpikeTrigger(duration, outputDir));
            } else {
                activeTrigger = new FrameTimeTrigger(new SpikeTrigger(duration, outputDir));
            }
            activeTrigger.start();
            sender.sendFormatted("The %s trigger has been activated with %d ms spike length.", new Object[]{type, duration});
        } else if (type.equals("login")) {
            // extraticks defaults to 0 when the option is absent.
            final int extraTicks = opts.containsKey("extraticks") ? parseIntArg((String) opts.get("extraticks")) : 0;
            activeTrigger = new LoginTrigger(extraTicks, new EventTrigger("login", outputDir));
            activeTrigger.start();
            sender.sendFormatted("The %s trigger has been activated.", new Object[]{type});
        }
    }

    private static File parseOutputDir(final String path) throws SamplerException {
        try {
            // An unresolvable path and a path that is not a directory both become a
            // SamplerException that names the path.
            final File dir = IoUtil.resolveFile(path);
            if (!dir.isDirectory()) {
                throw new SamplerException("Invalid output dir: " + path + " (not a directory)");
            }
            return dir;
        } catch (IOException e) {
            throw new SamplerException("Invalid output dir: " + path + " (" + e.getMessage() + ")");
        }
    }

    public static boolean isActive() {
        return activeTrigger != null;
    }

    public static void stopTrigger() {
        // Reads the field once so a concurrent clear can't null it between the check and stop();
        // the field is cleared only after stop() returns.
        final Trigger trigger = activeTrigger;
        if (trigger != null) {
            trigger.stop();
            activeTrigger = null;
        }
    }
}
