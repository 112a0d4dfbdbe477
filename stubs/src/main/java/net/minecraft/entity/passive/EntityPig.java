// Stands in for Minecraft's EntityPig: it walks back and forth along x between two bounds.
package net.minecraft.entity.passive;

import net.minecraft.entity.Entity;
import net.minecraft.world.World;

public class EntityPig extends Entity
{
	private double motionX;
	private final double minX, maxX;

	public EntityPig(World world, double x, double y, double z, double motionX, double minX, double maxX)
	{
		super(world, x, y, z);
		this.motionX = motionX;
		this.minX = minX;
		this.maxX = maxX;
	}

	public void onUpdate()
	{
		field_70165_t += motionX;
		if(field_70165_t < minX || field_70165_t > maxX)
			motionX = -motionX;
	}
}
