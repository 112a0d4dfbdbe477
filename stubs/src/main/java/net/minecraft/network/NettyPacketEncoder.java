// Stands in for Minecraft's NettyPacketEncoder ("encoder"): the packet's id in the connection's state for the direction
// it sends, as a VarInt, then its fields.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

public class NettyPacketEncoder extends MessageToByteEncoder<Packet<?>>
{
	private final EnumPacketDirection direction;

	public NettyPacketEncoder(EnumPacketDirection direction)
	{
		this.direction = direction;
	}

	protected void encode(ChannelHandlerContext ctx, Packet<?> packet, ByteBuf out) throws Exception
	{
		PacketBuffer buf = new PacketBuffer(out);
		buf.func_150787_b(ctx.channel().attr(NetworkManager.field_150739_c).get().func_179246_a(direction, packet));
		packet.func_148840_b(buf);
	}
}
