// Stands in for Minecraft's SPacketChat: a message for the player's chat.
package net.minecraft.network.play.server;

import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.network.Packet;
import net.minecraft.util.text.ITextComponent;

public class SPacketChat implements Packet<NetHandlerPlayClient>
{
	public final ITextComponent chatComponent;

	public SPacketChat(ITextComponent chatComponent)
	{
		this.chatComponent = chatComponent;
	}

	public void func_148833_a(NetHandlerPlayClient handler)
	{
		handler.handleChat(this);
	}
}
