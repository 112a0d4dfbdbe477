// Stands in for Minecraft's ICommandSender.
package net.minecraft.command;

import net.minecraft.entity.Entity;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;

public interface ICommandSender
{
	// getName
	String func_70005_c_();

	// sendMessage
	void func_145747_a(ITextComponent component);

	// canUseCommand
	boolean func_70003_b(int permLevel, String commandName);

	// getEntityWorld
	World func_130014_f_();

	// getCommandSenderEntity
	Entity func_174793_f();

	// getServer
	MinecraftServer func_184102_h();
}
