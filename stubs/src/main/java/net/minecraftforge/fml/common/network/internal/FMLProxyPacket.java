// Stands in for FML's FMLProxyPacket: a mod channel's message.
package net.minecraftforge.fml.common.network.internal;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.INetHandler;
import net.minecraft.network.Packet;
import net.minecraft.network.PacketBuffer;

public class FMLProxyPacket implements Packet<INetHandler>
{
	private final String channel;
	private final ByteBuf payload;

	public FMLProxyPacket(PacketBuffer payload, String channel)
	{
		this.channel = channel;
		this.payload = payload.unwrap();
	}

	public String channel()
	{
		return channel;
	}

	public ByteBuf payload()
	{
		return payload;
	}
}
