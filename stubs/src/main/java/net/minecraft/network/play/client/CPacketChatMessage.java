// Stands in for Minecraft's CPacketChatMessage: a line the player typed, a command when it starts with "/".
package net.minecraft.network.play.client;

import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.network.Packet;

public class CPacketChatMessage implements Packet<NetHandlerPlayServer>
{
	public final String message;

	public CPacketChatMessage(String message)
	{
		this.message = message;
	}

	public void func_148833_a(NetHandlerPlayServer handler)
	{
		handler.processChatMessage(this);
	}
}
