// Stands in for Minecraft's CPacketChatMessage: a line the player typed, a command when it starts with "/".
package net.minecraft.network.play.client;

import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.network.Packet;
import net.minecraft.network.PacketBuffer;

public class CPacketChatMessage implements Packet<NetHandlerPlayServer>
{
	public String message;

	public CPacketChatMessage()
	{
	}

	public CPacketChatMessage(String message)
	{
		this.message = message;
	}

	public void func_148837_a(PacketBuffer buf)
	{
		message = buf.func_150789_c(256);
	}

	public void func_148840_b(PacketBuffer buf)
	{
		buf.func_180714_a(message);
	}

	public void func_148833_a(NetHandlerPlayServer handler)
	{
		handler.processChatMessage(this);
	}
}
