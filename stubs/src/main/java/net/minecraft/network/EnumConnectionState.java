// Stands in for Minecraft's EnumConnectionState: each state's packet classes by direction and id. The stand-in has no
// login: a TCP connection's one packet before PLAY is the server's switch to compression.
package net.minecraft.network;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.login.server.SPacketEnableCompression;
import net.minecraft.network.play.client.CPacketChatMessage;
import net.minecraft.network.play.server.SPacketChat;
import net.minecraft.network.play.server.SPacketJoinGame;
import net.minecraftforge.fml.common.network.internal.FMLProxyPacket;

public enum EnumConnectionState
{
	HANDSHAKING, PLAY, STATUS, LOGIN;

	private final Map<EnumPacketDirection, List<Class<? extends Packet<?>>>> packets = new EnumMap<EnumPacketDirection, List<Class<? extends Packet<?>>>>(EnumPacketDirection.class);

	static
	{
		// Minecraft registers this packet under LOGIN, not HANDSHAKING.
		HANDSHAKING.registerPacket(EnumPacketDirection.CLIENTBOUND, SPacketEnableCompression.class);
		PLAY.registerPacket(EnumPacketDirection.SERVERBOUND, CPacketChatMessage.class);
		PLAY.registerPacket(EnumPacketDirection.SERVERBOUND, FMLProxyPacket.class);
		PLAY.registerPacket(EnumPacketDirection.CLIENTBOUND, SPacketChat.class);
		PLAY.registerPacket(EnumPacketDirection.CLIENTBOUND, SPacketJoinGame.class);
		PLAY.registerPacket(EnumPacketDirection.CLIENTBOUND, FMLProxyPacket.class);
	}

	public void registerPacket(EnumPacketDirection direction, Class<? extends Packet<?>> packetClass)
	{
		if(!packets.containsKey(direction))
			packets.put(direction, new ArrayList<Class<? extends Packet<?>>>());
		// A class added twice for one direction is kept twice; Minecraft throws
		// IllegalArgumentException.
		packets.get(direction).add(packetClass);
	}

	// getPacket
	public Packet<?> func_179244_a(EnumPacketDirection direction, int packetId) throws InstantiationException, IllegalAccessException
	{
		List<Class<? extends Packet<?>>> list = packets.get(direction);
		return list == null || packetId < 0 || packetId >= list.size() ? null : list.get(packetId).newInstance();
	}

	// getPacketId
	public Integer func_179246_a(EnumPacketDirection direction, Packet<?> packet)
	{
		// An unregistered class gives -1 here; Minecraft gives null.
		return packets.get(direction).indexOf(packet.getClass());
	}
}
