// Stands in for Minecraft's ChunkProviderClient.
package net.minecraft.client.multiplayer;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;

public class ChunkProviderClient implements IChunkProvider
{
	// chunkMapping
	private final Long2ObjectMap<Chunk> field_73236_b = new Long2ObjectOpenHashMap<Chunk>();
	private final World world;

	public ChunkProviderClient(World world)
	{
		this.world = world;
	}

	/**
	 * A missing chunk is created and stored here; Minecraft's client returns a shared empty chunk
	 * instead.
	 */
	public Chunk provideChunk(int x, int z)
	{
		long key = (long)x & 0xffffffffL | ((long)z & 0xffffffffL) << 32;
		Chunk chunk = field_73236_b.get(key);
		if(chunk == null)
			field_73236_b.put(key, chunk = new Chunk(world, x, z));
		return chunk;
	}

	// The Transformer times each chunk of this loop.
	public boolean tick()
	{
		for(Chunk chunk : field_73236_b.values())
			chunk.onTick();
		return false;
	}
}
