// Stands in for Minecraft's Packet.
package net.minecraft.network;

import java.io.IOException;

public interface Packet<T extends INetHandler>
{
	// readPacketData: on a TCP connection, the fields after the packet id
	default void func_148837_a(PacketBuffer buf) throws IOException
	{
	}

	// writePacketData
	default void func_148840_b(PacketBuffer buf) throws IOException
	{
	}

	// processPacket: run by the receiving end's NetworkManager on its Netty thread
	default void func_148833_a(T handler)
	{
	}
}
