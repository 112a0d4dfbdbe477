// Stands in for Minecraft's TileEntityFurnace: a ticking tile entity.
package net.minecraft.tileentity;

import net.minecraft.util.ITickable;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class TileEntityFurnace extends TileEntity implements ITickable
{
	public int burnTime;

	public TileEntityFurnace(World world, BlockPos pos)
	{
		super(world, pos);
	}

	public void update()
	{
		burnTime++;
	}
}
