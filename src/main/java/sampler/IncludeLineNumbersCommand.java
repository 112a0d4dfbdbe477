/*
 * Shows or sets the global switch that decides whether line numbers are included, accepting an
 * optional yes/no argument.
 */
package sampler;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class IncludeLineNumbersCommand extends Subcommand {
	@Override
	public final String getName() {
		return "includelinenumbers";
	}
	
	@Override
	public final String getUsage() {
		return "[yes/no]";
	}
	
	@Override
	public final Collection getArgumentSets(CommandSenderWrapper sender) {
		return Arrays.asList(new String[] { "", "yes", "no" });
	}
	
	@Override
	public final boolean validate(List args, Map opts) {
		return hasValidOptions(args, opts, 0, 1);
	}
	
	@Override
	public final void execute(CommandSenderWrapper sender, List args, Map opts) {
		if (args.size() == 1) {
			// Explicitly setting the value stops startup sampling first.
			FmlMod.profiler.stopStartupSampling();
			// Any argument other than "yes", in any letter case, turns line numbers off.
			LineNumberSettings.enabled = ((String) args.get(0)).equalsIgnoreCase("yes");
		}
		
		if (LineNumberSettings.enabled) {
			sender.sendMessage("Line numbers are included.");
		}
		else {
			sender.sendMessage("Line numbers are excluded.");
		}
	}
}
