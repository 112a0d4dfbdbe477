// Stands in for Forge's ClientCommandHandler: the client's own commands; 0 for a command it doesn't have.
package net.minecraftforge.client;

import net.minecraft.command.CommandHandler;
import net.minecraft.command.ICommandSender;

public class ClientCommandHandler extends CommandHandler
{
	public static final ClientCommandHandler instance = new ClientCommandHandler();

	public int executeCommand(ICommandSender sender, String rawCommand)
	{
		if(!func_71555_a().containsKey(rawCommand.substring(rawCommand.startsWith("/") ? 1 : 0).split(" ")[0]))
			return 0;
		return super.executeCommand(sender, rawCommand) == 1 ? 1 : -1;
	}
}
