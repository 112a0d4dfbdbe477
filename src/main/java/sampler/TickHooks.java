/*
 * Static entry points that forward timing samples. Each record method finds the world the object
 * belongs to and branches on its field_72995_K flag: true goes to TimingTracker.clientInstance and
 * false to serverInstance, which keeps client and server timings apart. recordTick goes to
 * TickHistory instead, and sendRegistry pushes the shared registry entries over a network
 * connection.
 */
package sampler;

import net.minecraft.network.NetworkManager;

public class TickHooks {
	
	public static void sendRegistry(NetworkManager manager) {
		SynchronizedEntryList registry = SharedRegistry.registry;
		MessageHandler sender = new NetworkMessageAdapter(manager);
		// The whole loop runs while holding the entries list's monitor, so every entry is sent
		// from a locked list.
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

	public static void recordEntity(final net.minecraft.entity.Entity entity, long delta) {
		// helper function to delegate stat collection

		if (entity.func_130014_f_().field_72995_K) {
			TimingTracker.clientInstance.recordEntity(entity, delta);
		} else {
			TimingTracker.serverInstance.recordEntity(entity, delta);
		}
	}

	public static void recordTileEntity(final net.minecraft.util.ITickable entity, long delta) {
		// helper function to delegate stat collection

		net.minecraft.tileentity.TileEntity ent = (net.minecraft.tileentity.TileEntity) entity;
		
		// The cast above throws ClassCastException for an ITickable that is not a TileEntity.
		if (ent.func_145831_w().field_72995_K) {
			TimingTracker.clientInstance.recordTileEntity(ent, delta);
		} else {
			TimingTracker.serverInstance.recordTileEntity(ent, delta);
		}
	}
	
	public static void recordChunk(final net.minecraft.world.chunk.Chunk chunk, long delta) {
		// helper function to delegate stat collection

		if (chunk.func_177412_p().field_72995_K) {
			TimingTracker.clientInstance.recordChunk(chunk, delta);
		} else {
			TimingTracker.serverInstance.recordChunk(chunk, delta);
		}
	}
	
	public static void recordTick(long delta) {
		TickHistory.record(delta);
	}
}
