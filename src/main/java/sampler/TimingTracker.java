/*
 * Accumulates per-object timing samples for tile entities, entities and chunks, keyed by object
 * identity rather than equals. One tracker exists for the client world and one for the server,
 * handed out by getInstance. Each record call creates the object's SampleStats the first time it
 * sees that object. It then adds the delta to the sum, raises the maximum if the delta is larger,
 * and counts the sample.
 */
package sampler;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.entity.Entity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.chunk.Chunk;

import sampler.asm.Transformer;

/**
 * Tracks entity and tile entity timings.
 */
public class TimingTracker
{
	public static boolean isTransforming()
	{
		return Transformer.getWorldTickEnabled();
	}
	
	public static TimingTracker getInstance(boolean isClientWorld)
	{
		// The assert checks only when assertions are enabled; the instance is returned either way.
		assert Transformer.getWorldTickEnabled();
		return isClientWorld ? clientInstance : serverInstance;
	}
	
	static TimingTracker clientInstance = new TimingTracker();
	static TimingTracker serverInstance = new TimingTracker();
	public volatile boolean running;
	/**
	 * IdentityHashMap compares keys with ==, so two distinct objects that are equal still keep
	 * separate stats.
	 */
	public final Map tileEntityTimings = new IdentityHashMap();
	public final Map entityTimings = new IdentityHashMap();
	public final Map chunkTimings = new IdentityHashMap();
	
	public final void recordTileEntity(TileEntity tileEntity, long delta)
	{
		SampleStats stats;
		if((stats = (SampleStats)tileEntityTimings.get(tileEntity)) == null)
			tileEntityTimings.put(tileEntity, stats = new SampleStats());
		stats.sum += delta;
		// maxDelta keeps the largest single delta, sum keeps the total and count keeps the
		// number of samples.
		if(delta > stats.maxDelta)
			stats.maxDelta = delta;
		++stats.count;
	}
	
	public final void recordEntity(Entity entity, long delta)
	{
		SampleStats stats;
		if((stats = (SampleStats)entityTimings.get(entity)) == null)
			entityTimings.put(entity, stats = new SampleStats());
		stats.sum += delta;
		if(delta > stats.maxDelta)
			stats.maxDelta = delta;
		++stats.count;
	}
	
	public final void recordChunk(Chunk chunk, long delta)
	{
		SampleStats stats;
		if((stats = (SampleStats)chunkTimings.get(chunk)) == null)
			chunkTimings.put(chunk, stats = new SampleStats());
		stats.sum += delta;
		if(delta > stats.maxDelta)
			stats.maxDelta = delta;
		++stats.count;
	}
}
