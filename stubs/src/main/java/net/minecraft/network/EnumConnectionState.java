// Stands in for Minecraft's EnumConnectionState: each state's packet classes by direction and id.
package net.minecraft.network;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public enum EnumConnectionState
{
	HANDSHAKING, PLAY, STATUS, LOGIN;

	private final Map<EnumPacketDirection, List<Class<? extends Packet<?>>>> packets = new EnumMap<EnumPacketDirection, List<Class<? extends Packet<?>>>>(EnumPacketDirection.class);

	public void registerPacket(EnumPacketDirection direction, Class<? extends Packet<?>> packetClass)
	{
		if(!packets.containsKey(direction))
			packets.put(direction, new ArrayList<Class<? extends Packet<?>>>());
		packets.get(direction).add(packetClass);
	}

	// getPacket
	public Packet<?> func_179244_a(EnumPacketDirection direction, int packetId) throws InstantiationException, IllegalAccessException
	{
		List<Class<? extends Packet<?>>> list = packets.get(direction);
		return list == null || packetId < 0 || packetId >= list.size() ? null : list.get(packetId).newInstance();
	}
}
