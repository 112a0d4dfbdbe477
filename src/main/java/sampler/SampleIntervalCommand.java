/*
 * Shows the sampler interval in microseconds, or sets both it and its half while the sampler is
 * idle.
 */
package sampler;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class SampleIntervalCommand extends Subcommand {

    @Override
    public final String getName() {
        return "sampleinterval";
    }

    @Override
    public final String getUsage() {
        return "[<\u00b5s>]";
    }

    @Override
    public final Collection<String> getArgumentSets(CommandSenderWrapper sender) {
        // These are the suggested arguments: none shows the value, while 2000 or 10000 sets it.
        return Arrays.asList(new String[] {
            "",
            "2000",
            "10000"
        });
    }

    @Override
    public final boolean validate(List<String> args, Map<String, String> options) {
        return hasValidOptions(args, options, 0, 1);
    }

    @Override
    public final void execute(CommandSenderWrapper sender, List<String> args, Map<String, String> options) throws SamplerException {
        if (args.isEmpty()) {
            sender.sendFormatted("The sampling interval is %s \u00b5s.", FmlMod.profiler.interval);

        } else {
            int value = parseIntArg(args.get(0));
            // Values of 100 or less are rejected, so the smallest accepted interval is 101.
            if (value <= 100) {
                throw new SamplerException("The specified sampling period %d is too low", value);
            }

            // the interval can only be changed while the sampler is idle
            boolean success;
            // A state of 0 is treated as idle. Any other state leaves the interval unchanged, and
            // the sender is told the sampler is busy.
            if (FmlMod.profiler.state.get() != 0) {
                success = false;
            } else {
                FmlMod.profiler.interval = value;
                // This is integer division, so 2001 gives a half interval of 1000.
                FmlMod.profiler.halfInterval = value / 2;
                success = true;
            }
            if (success) {
                sender.sendFormatted("The sampling interval has been set to %s \u00b5s.", value);
            } else {
                sender.sendMessage("The sampler is busy.");
            }
        }
    }
}
