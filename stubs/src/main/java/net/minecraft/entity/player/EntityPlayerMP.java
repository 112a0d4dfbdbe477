// Stands in for Minecraft's EntityPlayerMP.
package net.minecraft.entity.player;

import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.world.World;

public class EntityPlayerMP extends EntityPlayer
{
	// connection
	public NetHandlerPlayServer field_71135_a;

	public EntityPlayerMP(World world, String name, double x, double y, double z)
	{
		super(world, name, x, y, z);
	}
}
