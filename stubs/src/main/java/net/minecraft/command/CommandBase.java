// Stands in for Minecraft's CommandBase.
package net.minecraft.command;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;

public abstract class CommandBase implements ICommand
{
	// getRequiredPermissionLevel
	public int func_82362_a()
	{
		return 4;
	}

	public boolean func_184882_a(MinecraftServer server, ICommandSender sender)
	{
		return sender.func_70003_b(func_82362_a(), func_71517_b());
	}

	public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args, BlockPos pos)
	{
		return Collections.emptyList();
	}

	// getListOfStringsMatchingLastWord
	public static List<String> func_71530_a(String[] args, String... possibilities)
	{
		List<String> out = new ArrayList<String>();
		for(String s : possibilities)
			if(s.regionMatches(true, 0, args[args.length - 1], 0, args[args.length - 1].length()))
				out.add(s);
		return out;
	}
}
