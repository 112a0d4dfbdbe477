// Stands in for Minecraft's IChunkProvider.
package net.minecraft.world.chunk;

public interface IChunkProvider
{
	Chunk provideChunk(int x, int z);

	boolean tick();
}
