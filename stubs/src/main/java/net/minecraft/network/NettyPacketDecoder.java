// Stands in for Minecraft's NettyPacketDecoder ("decoder"): a frame's VarInt packet id, looked up in the connection's
// state for the direction it receives, then the packet's fields.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.io.IOException;
import java.util.List;

public class NettyPacketDecoder extends ByteToMessageDecoder
{
	private final EnumPacketDirection direction;

	public NettyPacketDecoder(EnumPacketDirection direction)
	{
		this.direction = direction;
	}

	protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception
	{
		PacketBuffer buf = new PacketBuffer(in);
		int id = buf.func_150792_a();
		Packet<?> packet = ctx.channel().attr(NetworkManager.field_150739_c).get().func_179244_a(direction, id);
		if(packet == null)
			throw new IOException("Bad packet id " + id);
		packet.func_148837_a(buf);
		out.add(packet);
	}
}
