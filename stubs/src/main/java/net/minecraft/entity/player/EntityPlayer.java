// Stands in for Minecraft's EntityPlayer.
package net.minecraft.entity.player;

import net.minecraft.entity.Entity;
import net.minecraft.world.World;

public abstract class EntityPlayer extends Entity
{
	/**
	 * A plain name where Minecraft keeps a GameProfile.
	 */
	private final String name;

	public EntityPlayer(World world, String name, double x, double y, double z)
	{
		super(world, x, y, z);
		this.name = name;
	}

	public String func_70005_c_()
	{
		return name;
	}
}
