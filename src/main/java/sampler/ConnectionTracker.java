/*
 * Holds the tracking state for one connection: an id, the owning tracker, a start time, and a
 * concurrent map from packet key to statistics that getStats fills on demand.
 */
package sampler;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import net.minecraft.network.EnumConnectionState;

final class ConnectionTracker
{
	final int id;
	final PacketTracker tracker;
	final long startNanos;
	final ConcurrentMap<PacketKey, PacketTypeStats> statsMap = new ConcurrentHashMap();
	int byteCount;
	PacketTypeStats pendingStats;
	String name;
	int lastPacketId;
	
	ConnectionTracker(int id, PacketTracker tracker)
	{
		this.id = id;
		this.tracker = tracker;
		startNanos = System.nanoTime();
	}
	
	final PacketTypeStats getStats(boolean inbound, EnumConnectionState state, int packetId)
	{
		final PacketKey key = new PacketKey(inbound, state, packetId);
		PacketTypeStats stats;
		// Get, then putIfAbsent: if two threads race to create the same key, the loser adopts the
		// winner's stats object, so all counts land in one instance.
		if((stats = statsMap.get(key)) == null)
		{
			stats = new PacketTypeStats(key);
			final PacketTypeStats prev;
			if((prev = statsMap.putIfAbsent(key, stats)) != null)
				stats = prev;
		}
		return stats;
	}
}
