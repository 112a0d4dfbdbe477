/*
 * Extends the per-type totals with a lazily created map from packet name to its own PacketStats,
 * so one packet type can be broken down by name. merge adds another instance's totals, then folds
 * each named entry into this map, creating entries as needed.
 */
package sampler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class PacketTypeStats extends PacketStats
{
	PacketTypeStats(PacketKey key)
	{
		this.key = key;
	}
	
	final void recordPacket(String name, long rawSize, long compressedSize)
	{
		if(packetStats == null)
			packetStats = new HashMap();
		PacketStats stats;
		if((stats = (PacketStats)packetStats.get(name)) == null)
			packetStats.put(name, stats = new PacketStats());
		stats.record(rawSize, compressedSize);
	}
	
	@Override
	final void merge(PacketStats aThat)
	{
		// Only another PacketTypeStats can be merged; anything else is rejected.
		if(!(aThat instanceof PacketTypeStats))
			throw new IllegalArgumentException();
		final PacketTypeStats that = (PacketTypeStats)aThat;
		super.merge(that);
		if(that.packetStats != null)
		{
			if(packetStats == null)
				packetStats = new HashMap();
			final Iterator it = that.packetStats.entrySet().iterator();
			while(it.hasNext())
			{
				PacketStats myStats;
				final Map.Entry entry = (Map.Entry)it.next();
				if((myStats = (PacketStats)packetStats.get(entry.getKey())) == null)
					packetStats.put(entry.getKey(), myStats = new PacketStats());
				myStats.merge((PacketStats)entry.getValue());
			}
		}
	}
	
	final PacketKey key;
	Map packetStats;
}
