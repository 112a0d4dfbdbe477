package sampler;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The "tps" subcommand, also reached through /tps: the server tick times kept by TickTimeTracker.
 */
public final class TickTimesCommand extends Subcommand {
	@Override
	public final String getName() {
		return "tps";
	}
	
	@Override
	public final Collection getArgumentSets(CommandSenderWrapper sender) {
		return Arrays.asList(new String[] { "" });
	}
	
	@Override
	public final boolean isClientSideAllowed() {
		// The tick times are those of the server this side runs.
		return false;
	}
	
	@Override
	public final boolean validate(List args, Map opts) {
		return hasValidOptions(args, opts, 0, 0);
	}
	
	@Override
	public final void execute(CommandSenderWrapper sender, List args, Map opts) {
		TickTimeTracker tracker = FmlMod.getInstance().eventListener;
		// Total is the time from one tick start to the next, active the time the tick itself took.
		sender.sendFormatted("Total tick time: last %.2f ms, min %.2f ms, avg %.2f ms, max %.2f ms", new Object[] { tracker.getLatestTickTime(tracker.totalTickTimes), tracker.getMinTotalTickTime(), TickTimeTracker.getAverageTime(tracker.totalTickTimes), tracker.getMaxTotalTickTime() });
		sender.sendFormatted("Active tick time: last %.2f ms, min %.2f ms, avg %.2f ms, max %.2f ms", new Object[] { tracker.getLatestTickTime(tracker.activeTickTimes), tracker.getMinActiveTickTime(), tracker.getAvgActiveTickTime(), tracker.getMaxActiveTickTime() });
		sender.sendFormatted("Tick rate: %.1f TPS", new Object[] { 1000.0D / TickTimeTracker.getAverageTime(tracker.totalTickTimes) });
	}
}
