// Stands in for Minecraft's WorldServer.
package net.minecraft.world;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.gen.ChunkProviderServer;

public class WorldServer extends World
{
	private final MinecraftServer server;

	public WorldServer(MinecraftServer server, WorldProvider provider)
	{
		super(provider, false);
		this.server = server;
		chunkProvider = new ChunkProviderServer(this);
	}

	// getMinecraftServer
	public MinecraftServer func_73046_m()
	{
		return server;
	}

	public ChunkProviderServer func_72863_F()
	{
		return (ChunkProviderServer)chunkProvider;
	}

	// The Transformer wraps the updateBlocks call.
	public void tick()
	{
		func_72863_F().tick();
		updateBlocks();
	}

	// Two loops over the loaded chunks, as the Transformer's chunk timing expects.
	protected void updateBlocks()
	{
		for(Chunk chunk : func_72863_F().func_189548_a())
			chunk.randomTick();
		for(Chunk chunk : func_72863_F().func_189548_a())
			chunk.onTick();
	}

	// The Transformer wraps the updateEntities call.
	public void updateEntities()
	{
		super.updateEntities();
	}
}
