/*
 * Lists subcommands or shows detailed help for one, using text from per-language ini resources.
 * Both the argument sets and the listing show only subcommands allowed on the sender's side.
 * getHelpText loads the English file, replaces it with a language-specific file when one exists,
 * and caches the result per language. execute relies on validate having accepted the arguments.
 */
package sampler;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class HelpCommand extends Subcommand {
	@Override
	public final String getName() {
		return "help";
	}
	
	@Override
	public final String getUsage() {
		return "[<command>]";
	}
	
	@Override
	public final Collection getArgumentSets(CommandSenderWrapper sender) {
		// The empty string stands for plain "help" with no argument.
		List args = new ArrayList();
		args.add("");
		
		for (Subcommand cmd : (List<Subcommand>) CommandRegistry.getInstance().subcommands) {
			// A client-side sender sees only client-allowed commands; a server-side sender sees
			// only server-allowed ones.
			if (
				(!sender.isClientSide() || cmd.isClientSideAllowed()) &&
				(sender.isClientSide() || cmd.isServerSideAllowed())
			) {
				args.add(cmd.getName());
			}
		}
		
		return args;
	}
	
	@Override
	public final int getPermissionLevel() {
		return 0;
	}
	
	@Override
	public final boolean validate(List args, Map opts) {
		// Accepts either no argument or exactly one argument naming a registered subcommand, and
		// never any options.
		if (
			(
				!args.isEmpty() &&
				(args.size() != 1 || CommandRegistry.getInstance().findSubcommand((String) args.get(0)) == null)
			) ||
			!opts.isEmpty()
		) {
			return false;
		}
		
		return true;
	}
	
	@Override
	public final void execute(CommandSenderWrapper sender, List args, Map opts) {
		Config help = getHelpText(sender);
		
		if (args.isEmpty()) {
			sender.sendMessage(help.entry("header").text);
			
			for (Subcommand cmd : (List<Subcommand>) CommandRegistry.getInstance().subcommands) {
				if (
					(!sender.isClientSide() || cmd.isClientSideAllowed()) &&
					(sender.isClientSide() || cmd.isServerSideAllowed())
				) {
					String shortDesc = help.forCommand(cmd.getName()).entry("short").text;
					
					if (shortDesc == null) {
						sender.sendMessage(cmd.getName());
					}
					else {
						sender.sendFormatted("%s - %s", new Object[] { cmd.getName(), shortDesc });
					}
				}
			}
			
			// The footer text is a format string that receives the sender's name.
			sender.sendFormatted(help.entry("footer").text, new Object[] { sender.getName() });
			return;
		}
		
		// validate guarantees that this lookup finds a subcommand, so cmd is not null here.
		Subcommand cmd = CommandRegistry.getInstance().findSubcommand((String) args.get(0));
		
		Config.Entry shortDesc = help.forCommand(cmd.getName()).entry("short");
		if (shortDesc == null) {
			sender.sendMessage(cmd.getName());
		}
		else {
			sender.sendFormatted("%s - %s", new Object[] { cmd.getName(), shortDesc.text });
		}
		
		String usage = cmd.getUsage();
		if (usage == null) {
			// The usage template gets the sender's name and the command name, with the usage
			// suffix appended when one exists.
			sender.sendMessage(String.format(help.entry("usage").text, new Object[] { sender.getName(), cmd.getName() }));
		}
		else {
			sender.sendMessage(String.format(help.entry("usage").text, new Object[] { sender.getName(), cmd.getName() + " " + usage }));
		}
		
		Config.Entry longDesc = help.forCommand(cmd.getName()).entry("long");
		if (longDesc != null) {
			for (String ln : LineWrapper.wrap(longDesc.text)) {
				sender.sendMessage(ln);
			}
		}
	}
	
	private Config getHelpText(CommandSenderWrapper sender) {
		String lang = FmlMod.proxy.getLanguage();
		
		Config result = (Config) helpCache.get(lang);
		if (result != null) {
			return result;
		}
		
		try {
			// English is always loaded first and is kept when no file exists for the current
			// language. A localized file replaces it whole rather than filling gaps.
			result = ConfigIO.load(HelpCommand.class.getClassLoader(), "sampler/cmdhelp." + "en_us" + ".ini");
			
			if (!lang.equals("en_us")) {
				InputStream in = ConfigIO.class.getClassLoader().getResourceAsStream("sampler/cmdhelp." + lang + ".ini");
				if (in != null) {
					try {
						result = ConfigIO.load(new InputStreamReader(in));
					}
					finally {
						in.close();
					}
				}
			}
		}
		catch (IOException ex) {
			// Load and parse failures are rethrown unchecked, so the help command fails instead of
			// showing partial text.
			throw new RuntimeException(ex);
		}
		catch (ConfigParseException ex) {
			throw new RuntimeException(ex);
		}
		
		// If two threads load the same language at once, the first stored Config wins and both
		// callers return that instance.
		Config existing = (Config) helpCache.putIfAbsent(lang, result);
		if (existing != null) {
			return existing;
		}
		return result;
	}
	
	private final ConcurrentMap helpCache = new ConcurrentHashMap();
}
