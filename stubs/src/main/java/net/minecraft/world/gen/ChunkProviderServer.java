// Stands in for Minecraft's ChunkProviderServer.
package net.minecraft.world.gen;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.Collection;

import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;

public class ChunkProviderServer implements IChunkProvider
{
	private final Long2ObjectMap<Chunk> loadedChunks = new Long2ObjectOpenHashMap<Chunk>();
	private final WorldServer world;

	public ChunkProviderServer(WorldServer world)
	{
		this.world = world;
	}

	private static long key(int x, int z)
	{
		return (long)x & 0xffffffffL | ((long)z & 0xffffffffL) << 32;
	}

	// a chunk not loaded yet is read (here: made empty) and loaded
	public Chunk loadChunk(int x, int z)
	{
		Chunk chunk = loadedChunks.get(key(x, z));
		if(chunk == null)
		{
			chunk = new Chunk(world, x, z);
			loadedChunks.put(key(x, z), chunk);
			chunk.onLoad();
		}
		return chunk;
	}

	public Chunk provideChunk(int x, int z)
	{
		return loadChunk(x, z);
	}

	// getLoadedChunks
	public Collection<Chunk> func_189548_a()
	{
		return loadedChunks.values();
	}

	// getLoadedChunkCount
	public int func_73152_e()
	{
		return loadedChunks.size();
	}

	// unloads the chunks outside the spawn area that hold no entities
	public boolean tick()
	{
		// Drops chunks at once, with no save or unload event; Minecraft's provider unloads only
		// chunks queued for unloading, saving each.
		for(Chunk chunk : new ArrayList<Chunk>(loadedChunks.values()))
			if((Math.abs(chunk.field_76635_g) > 1 || Math.abs(chunk.field_76647_h) > 1) && !chunk.hasEntities())
			{
				loadedChunks.remove(key(chunk.field_76635_g, chunk.field_76647_h));
				world.field_147482_g.removeAll(chunk.func_177434_r().values());
				world.field_175730_i.removeAll(chunk.func_177434_r().values());
			}
		return false;
	}
}
