// Stands in for Minecraft's NettyCompressionEncoder ("compress"): a packet below the threshold goes as it is after a
// 0, a larger one deflated after its size.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

import java.util.zip.Deflater;

public class NettyCompressionEncoder extends MessageToByteEncoder<ByteBuf>
{
	private final Deflater deflater = new Deflater();
	private final byte[] buffer = new byte[8192];
	private final int threshold;

	public NettyCompressionEncoder(int threshold)
	{
		this.threshold = threshold;
	}

	protected void encode(ChannelHandlerContext ctx, ByteBuf in, ByteBuf out)
	{
		int size = in.readableBytes();
		PacketBuffer buf = new PacketBuffer(out);
		if(size < threshold)
		{
			buf.func_150787_b(0);
			out.writeBytes(in);
			return;
		}
		byte[] input = new byte[size];
		in.readBytes(input);
		buf.func_150787_b(size);
		deflater.setInput(input);
		deflater.finish();
		while(!deflater.finished())
			out.writeBytes(buffer, 0, deflater.deflate(buffer));
		deflater.reset();
	}
}
