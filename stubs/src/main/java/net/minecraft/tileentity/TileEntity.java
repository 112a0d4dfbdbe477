// Stands in for Minecraft's TileEntity.
package net.minecraft.tileentity;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public abstract class TileEntity
{
	protected final World world;
	private final BlockPos pos;

	/**
	 * Minecraft's TileEntity constructor takes no arguments.
	 */
	public TileEntity(World world, BlockPos pos)
	{
		this.world = world;
		this.pos = pos;
	}

	// getWorld
	public World func_145831_w()
	{
		return world;
	}

	// getPos
	public BlockPos func_174877_v()
	{
		return pos;
	}
}
