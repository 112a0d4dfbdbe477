// Stands in for Minecraft's WorldClient.
package net.minecraft.client.multiplayer;

import net.minecraft.world.World;
import net.minecraft.world.WorldProvider;

public class WorldClient extends World
{
	// clientChunkProvider
	private final ChunkProviderClient field_73033_b;

	public WorldClient(WorldProvider provider)
	{
		super(provider, true);
		chunkProvider = field_73033_b = new ChunkProviderClient(this);
	}

	// Minecraft.runTick times this call; the chunk provider's tick loops over the loaded chunks.
	public void tick()
	{
		field_73033_b.tick();
	}
}
