package sampler;

import net.minecraft.network.NetworkManager;

/**
 * Entry points that hand tick timings to the client or server sampler, chosen by the world's
 * field_72995_K flag.
 */
public class TickHooks {
	
	public static void sendRegistry(NetworkManager manager) {
		SynchronizedEntryList registry = SharedRegistry.registry;
		MessageHandler sender = new NetworkMessageAdapter(manager);
		// Holding the entries monitor through the loop keeps code that locks it from changing the
		// list mid-iteration.
		synchronized (registry.entries) {
			for (Object entry : registry.entries) {
				sender.accept(entry);
			}
		}
	}

	public static boolean isRunning(final net.minecraft.world.World world) {
		// whether the sampler for the world's side is running
		if (world.field_72995_K) {
			return TimingTracker.clientInstance.running;
		} else {
			return TimingTracker.serverInstance.running;
		}
	}

	public static void recordEntity(final net.minecraft.entity.Entity entity, long start) {
		// helper function to delegate stat collection

		if (entity.func_130014_f_().field_72995_K) {
			TimingTracker.clientInstance.recordEntity(entity, start);
		} else {
			TimingTracker.serverInstance.recordEntity(entity, start);
		}
	}

	/**
	 * The argument must be a TileEntity, or the cast throws ClassCastException.
	 */
	public static void recordTileEntity(final net.minecraft.util.ITickable entity, long start) {
		// helper function to delegate stat collection

		net.minecraft.tileentity.TileEntity ent = (net.minecraft.tileentity.TileEntity) entity;
		
		if (ent.func_145831_w().field_72995_K) {
			TimingTracker.clientInstance.recordTileEntity(ent, start);
		} else {
			TimingTracker.serverInstance.recordTileEntity(ent, start);
		}
	}
	
	public static void recordChunk(final net.minecraft.world.chunk.Chunk chunk, long start) {
		// helper function to delegate stat collection

		if (chunk.func_177412_p().field_72995_K) {
			TimingTracker.clientInstance.recordChunk(chunk, start);
		} else {
			TimingTracker.serverInstance.recordChunk(chunk, start);
		}
	}
	
	public static void recordTick(long start) {
		TickHistory.record(start);
	}
}
