/*
 * Identifies a packet type by direction, connection state and numeric id, serving as the map key
 * for per-type statistics and formatting itself for display.
 */
package sampler;

import net.minecraft.network.EnumConnectionState;
import net.minecraft.network.EnumPacketDirection;
import net.minecraft.network.Packet;

class PacketKey
{
	final boolean inbound;
	final EnumConnectionState state;
	final int packetId;
	
	PacketKey(boolean inbound, EnumConnectionState state, Integer packetId)
	{
		this.inbound = inbound;
		this.state = state;
		this.packetId = packetId;
	}
	
	final String getPacketName(boolean clientSide)
	{
		Packet dummy;
		try
		{
			// CLIENTBOUND when inbound equals clientSide. Any lookup failure is reported as "?".
			dummy = state.func_179244_a(inbound == clientSide ? EnumPacketDirection.CLIENTBOUND : EnumPacketDirection.SERVERBOUND, packetId);
		}
		catch(Exception e)
		{
			dummy = null;
		}
		if(dummy == null)
			return "?";
		final String simpleName = dummy.getClass().getSimpleName();
		final int idx;
		final String packetPrefix;
		// Drops everything up to and including the first "Packet" in the class name, e.g.
		// SPacketChat gives Chat. Names without it, or ending in it, are kept whole.
		if((idx = simpleName.indexOf(packetPrefix = "Packet")) == -1 ||
			idx + packetPrefix.length() == simpleName.length())
			return simpleName;
		return simpleName.substring(idx + packetPrefix.length());
	}
	
	@Override
	public int hashCode()
	{
		// Mixes id, state ordinal and direction; e.g. id 2, ordinal 1, inbound gives (14 + 1) * 3
		// + 1 = 46.
		return (7 * packetId + state.ordinal()) * 3 + (inbound ? 1 : 0);
	}
	
	@Override
	public boolean equals(Object o)
	{
		// Compares exact classes, so a subclass instance never equals a PacketKey.
		if(o.getClass() != PacketKey.class)
			return false;
		final PacketKey that = (PacketKey)o;
		return inbound == that.inbound && state == that.state && packetId == that.packetId;
	}
	
	@Override
	public String toString()
	{
		return String.format("%c %c %x", inbound ? 'I' : 'O', PacketTrackerHooks.stateCodes.get(state), packetId);
	}
}
