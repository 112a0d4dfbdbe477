// Stands in for Minecraft's CommandHandler (the server's command manager).
package net.minecraft.command;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.text.TextComponentString;

public class CommandHandler
{
	private final Map<String, ICommand> commandMap = new HashMap<String, ICommand>();

	// registerCommand
	public ICommand func_71560_a(ICommand command)
	{
		// Only the name is mapped; Minecraft maps each alias too.
		commandMap.put(command.func_71517_b(), command);
		return command;
	}

	// getCommands
	public Map<String, ICommand> func_71555_a()
	{
		return commandMap;
	}

	public int executeCommand(ICommandSender sender, String rawCommand)
	{
		String[] words = (rawCommand.startsWith("/") ? rawCommand.substring(1) : rawCommand).split(" ");
		ICommand command = commandMap.get(words[0]);
		String message;
		try
		{
			// Replies here are plain English text; Minecraft sends translation keys and expands
			// entity selectors.
			if(command == null)
				message = "Unknown command.";
			else if(!command.func_184882_a(sender.func_184102_h(), sender))
				message = "You do not have permission to use this command.";
			else
			{
				command.func_184881_a(sender.func_184102_h(), sender, Arrays.copyOfRange(words, 1, words.length));
				return 1;
			}
		}
		catch(WrongUsageException e)
		{
			message = "Usage: " + e.getMessage();
		}
		catch(CommandException e)
		{
			message = e.getMessage();
		}
		catch(Throwable t)
		{
			t.printStackTrace();
			message = "An unknown error occurred while attempting to perform this command";
		}
		sender.func_145747_a(new TextComponentString(message));
		return 0;
	}
}
