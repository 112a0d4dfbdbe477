// Stands in for FML's FMLProxyPacket: a mod channel's message.
package net.minecraftforge.fml.common.network.internal;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.network.INetHandler;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.network.Packet;
import net.minecraft.network.PacketBuffer;
import net.minecraftforge.fml.common.network.FMLEventChannel;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.handshake.HandshakeMessageHandler;

public class FMLProxyPacket implements Packet<INetHandler>
{
	private String channel;
	private ByteBuf payload;

	public FMLProxyPacket()
	{
	}

	public FMLProxyPacket(PacketBuffer payload, String channel)
	{
		this.channel = channel;
		this.payload = payload.unwrap();
	}

	// on a TCP connection: the channel name, then the payload
	public void func_148837_a(PacketBuffer buf)
	{
		// This stub's PacketBuffer ignores the 20 limit, while Minecraft's readString throws on a
		// longer string.
		channel = buf.func_150789_c(20);
		byte[] data = new byte[buf.unwrap().readableBytes()];
		buf.unwrap().readBytes(data);
		payload = Unpooled.wrappedBuffer(data);
	}

	public void func_148840_b(PacketBuffer buf)
	{
		buf.func_180714_a(channel);
		buf.unwrap().writeBytes(payload, payload.readerIndex(), payload.readableBytes());
	}

	public String channel()
	{
		return channel;
	}

	public ByteBuf payload()
	{
		return payload;
	}

	// on the receiving end's Netty thread: posted to the channel's listeners as the event of that side
	public void func_148833_a(INetHandler handler)
	{
		FMLEventChannel eventChannel = NetworkRegistry.INSTANCE.channels.get(channel);
		try
		{
			if(channel.equals(HandshakeMessageHandler.CHANNEL))
				HandshakeMessageHandler.channelRead(payload);
			else if(eventChannel != null)
				eventChannel.post(handler instanceof NetHandlerPlayServer ? new FMLNetworkEvent.ServerCustomPacketEvent(handler, this) : new FMLNetworkEvent.ClientCustomPacketEvent(handler, this));
		}
		catch(Exception e)
		{
			throw new RuntimeException(e);
		}
	}
}
