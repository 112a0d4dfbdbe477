// Stands in for Minecraft's ICommand.
package net.minecraft.command;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;

/**
 * Lacks Minecraft's getAliases and isUsernameIndex, and does not extend Comparable.
 */
public interface ICommand
{
	// getName
	String func_71517_b();

	// getUsage
	String func_71518_a(ICommandSender sender);

	// execute
	void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException;

	// checkPermission
	boolean func_184882_a(MinecraftServer server, ICommandSender sender);

	// getTabCompletions
	List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args, BlockPos pos);
}
