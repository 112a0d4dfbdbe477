// Stands in for Minecraft's DimensionType.
package net.minecraft.world;

public enum DimensionType
{
	/**
	 * Minecraft also defines THE_END.
	 */
	OVERWORLD(0, "overworld"), NETHER(-1, "the_nether");

	private final int id;
	private final String name;

	DimensionType(int id, String name)
	{
		this.id = id;
		this.name = name;
	}

	public int getId()
	{
		return id;
	}

	// getName
	public String func_186065_b()
	{
		return name;
	}
}
