// Stands in for Minecraft's NettyCompressionDecoder ("decompress"): a frame is the packet's size as a VarInt, 0 and the
// packet as it is, or the size and the deflated packet.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;
import java.util.zip.Inflater;

public class NettyCompressionDecoder extends ByteToMessageDecoder
{
	private final Inflater inflater = new Inflater();

	protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception
	{
		int size = new PacketBuffer(in).func_150792_a();
		if(size == 0)
		{
			out.add(in.readBytes(in.readableBytes()));
			return;
		}
		byte[] input = new byte[in.readableBytes()], data = new byte[size];
		in.readBytes(input);
		inflater.setInput(input);
		inflater.inflate(data);
		inflater.reset();
		out.add(Unpooled.wrappedBuffer(data));
	}
}
