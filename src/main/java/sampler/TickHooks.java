package sampler;

import net.minecraft.network.NetworkManager;

/**
 * Entry points that hand tick timings to the client or server sampler, chosen by the world's
 * field_72995_K flag.
 */
public class TickHooks {
	
	public static void sendRegistry(NetworkManager manager) {
		SyncRegistry registry = SyncRegistries.registry;
		SyncVisitor sender = new SyncSender(manager);
		// Holding the entries monitor through the loop keeps code that locks it from changing the
		// list mid-iteration.
		synchronized (registry.entries) {
			for (Object entry : registry.entries) {
				sender.visit(entry);
			}
		}
	}

	public static boolean isRunning(final net.minecraft.world.World world) {
		// whether the sampler for the world's side is running
		if (world.field_72995_K) {
			return WorldTickSampler.clientInstance.running;
		} else {
			return WorldTickSampler.serverInstance.running;
		}
	}

	public static void recordEntity(final net.minecraft.entity.Entity entity, long start) {
		// helper function to delegate stat collection

		if (entity.func_130014_f_().field_72995_K) {
			WorldTickSampler.clientInstance.recordEntity(entity, start);
		} else {
			WorldTickSampler.serverInstance.recordEntity(entity, start);
		}
	}

	/**
	 * The argument must be a TileEntity, or the cast throws ClassCastException.
	 */
	public static void recordTileEntity(final net.minecraft.util.ITickable entity, long start) {
		// helper function to delegate stat collection

		net.minecraft.tileentity.TileEntity ent = (net.minecraft.tileentity.TileEntity) entity;
		
		if (ent.func_145831_w().field_72995_K) {
			WorldTickSampler.clientInstance.recordTileEntity(ent, start);
		} else {
			WorldTickSampler.serverInstance.recordTileEntity(ent, start);
		}
	}
	
	public static void recordChunk(final net.minecraft.world.chunk.Chunk chunk, long start) {
		// helper function to delegate stat collection

		if (chunk.func_177412_p().field_72995_K) {
			WorldTickSampler.clientInstance.recordChunk(chunk, start);
		} else {
			WorldTickSampler.serverInstance.recordChunk(chunk, start);
		}
	}
	
	public static void recordTick(long start) {
		TickTimes.record(start);
	}
}
