// Stands in for Minecraft's BlockPos.
package net.minecraft.util.math;

/**
 * Only the three coordinates here; Minecraft's BlockPos extends Vec3i.
 */
public class BlockPos
{
	private final int x, y, z;

	public BlockPos(int x, int y, int z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public int func_177958_n()
	{
		return x;
	}

	public int func_177956_o()
	{
		return y;
	}

	public int func_177952_p()
	{
		return z;
	}

	public boolean equals(Object o)
	{
		return o instanceof BlockPos && ((BlockPos)o).x == x && ((BlockPos)o).y == y && ((BlockPos)o).z == z;
	}

	public int hashCode()
	{
		return (y + z * 31) * 31 + x;
	}
}
