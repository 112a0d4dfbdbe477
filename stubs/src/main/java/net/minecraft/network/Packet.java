// Stands in for Minecraft's Packet.
package net.minecraft.network;

public interface Packet<T extends INetHandler>
{
	// processPacket: run by the receiving end's NetworkManager on its Netty thread
	default void func_148833_a(T handler)
	{
	}
}
