// Stands in for Minecraft's SPacketChat: a message for the player's chat (on TCP its text, not JSON).
package net.minecraft.network.play.server;

import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.network.Packet;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;

public class SPacketChat implements Packet<NetHandlerPlayClient>
{
	public ITextComponent chatComponent;

	public SPacketChat()
	{
	}

	public SPacketChat(ITextComponent chatComponent)
	{
		this.chatComponent = chatComponent;
	}

	public void func_148837_a(PacketBuffer buf)
	{
		chatComponent = new TextComponentString(buf.func_150789_c(32767));
	}

	public void func_148840_b(PacketBuffer buf)
	{
		buf.func_180714_a(chatComponent.getUnformattedText());
	}

	public void func_148833_a(NetHandlerPlayClient handler)
	{
		handler.handleChat(this);
	}
}
