// Stands in for Minecraft's EntityPlayerMP: a player on the server, of permission level 4 (-DopLevel=n for another).
package net.minecraft.entity.player;

import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.network.play.server.SPacketChat;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;

public class EntityPlayerMP extends EntityPlayer
{
	// connection
	public NetHandlerPlayServer field_71135_a;
	private final int permissionLevel = Integer.getInteger("opLevel", 4);

	public EntityPlayerMP(World world, String name, double x, double y, double z)
	{
		super(world, name, x, y, z);
	}

	public void func_145747_a(ITextComponent component)
	{
		field_71135_a.func_147359_a(new SPacketChat(component));
	}

	public boolean func_70003_b(int permLevel, String commandName)
	{
		return permLevel <= permissionLevel;
	}
}
