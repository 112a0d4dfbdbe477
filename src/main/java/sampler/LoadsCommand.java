/*
 * Turns chunk- and world-load logging on or off on the server by registering or unregistering a
 * LoadEventListener on the Forge event bus.
 */
package sampler;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraftforge.common.MinecraftForge;

public final class LoadsCommand extends Subcommand {
	@Override
	public final String getName() {
		return "loads";
	}
	
	@Override
	public final String getUsage() {
		return "show|hide";
	}
	
	@Override
	public final Collection getArgumentSets(CommandSenderWrapper sender) {
		return Arrays.asList(new String[] { "show", "hide" });
	}
	
	@Override
	public final boolean isClientSideAllowed() {
		return false;
	}
	
	@Override
	public final boolean validate(List args, Map opts) {
		// Exactly one argument is required, either "show" or "hide" in any letter case, and
		// validate checks the value before execute sees it.
		if (!hasValidOptions(args, opts, 1, 1)) {
			return false;
		}
		
		String op = ((String) args.get(0)).toLowerCase(Locale.ENGLISH);
		if ((!op.equals("show")) && (!op.equals("hide"))) {
			return false;
		}
		
		return true;
	}
	
	@Override
	public final void execute(CommandSenderWrapper sender, List args, Map opts) {
		String op = ((String) args.get(0)).toLowerCase(Locale.ENGLISH);
		// "show" while already showing, or "hide" while hidden, does nothing and sends no message.
		// This keeps the listener from being registered twice.
		if ((op.equals("show")) && (this.listener == null)) {
			this.listener = new LoadEventListener();
			MinecraftForge.EVENT_BUS.register(this.listener);
			sender.sendMessage("Showing World+Chunk loads.");
		}
		else if ((op.equals("hide")) && (this.listener != null)) {
			MinecraftForge.EVENT_BUS.unregister(this.listener);
			sender.sendMessage("Hiding World+Chunk loads.");
			this.listener = null;
		}
	}
	
	/**
	 * Non-null exactly while a listener is registered on the event bus.
	 */
	private LoadEventListener listener;
}
