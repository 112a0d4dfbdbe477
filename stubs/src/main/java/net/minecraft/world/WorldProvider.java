// Stands in for Minecraft's WorldProvider.
package net.minecraft.world;

public class WorldProvider
{
	private final DimensionType type;

	public WorldProvider(DimensionType type)
	{
		this.type = type;
	}

	public int getDimension()
	{
		// Taken from the type here; Forge returns a separately set id.
		return type.getId();
	}

	// getDimensionType
	public DimensionType func_186058_p()
	{
		return type;
	}
}
