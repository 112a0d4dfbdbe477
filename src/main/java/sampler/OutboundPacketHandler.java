/*
 * Outbound counterpart of the inbound packet handler: it records each written message before
 * passing it on to ctx.write. In raw mode it keeps trying to install compression-aware tracking.
 * On the write where that first succeeds, the buffer is already compressed, so it is inflated once
 * to track its uncompressed size. Later writes only have their bytes counted. Decoded mode logs
 * the Packet object.
 */
package sampler;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import net.minecraft.network.Packet;
import net.minecraft.network.PacketBuffer;

final class OutboundPacketHandler extends ChannelOutboundHandlerAdapter
{
	private final ConnectionTracker connection;
	private final boolean decoded;
	private boolean compressed;
	
	public OutboundPacketHandler(ConnectionTracker connection, boolean decoded)
	{
		this.connection = connection;
		this.decoded = decoded;
	}
	
	@Override
	public final void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise)
	{
		if(!decoded)
		{
			if(!compressed)
			{
				compressed = PacketTrackerHooks.installCompression(ctx.pipeline(), connection, false);
				if(compressed) // decompress this packet to count its size
				{
					final ByteBuf buf = (ByteBuf)msg;
					// Reading the size prefix, and copying a direct buffer, moves the reader
					// index, so it is saved here and restored after tracking so the buffer is
					// forwarded unread.
					final int idx = buf.readerIndex();
					final int uncompressedSize;
					final ByteBuf uncompressed;
					// a declared size of 0 means the packet was sent uncompressed
					if((uncompressedSize = new PacketBuffer(buf).func_150792_a()) == 0)
						uncompressed = buf;
					else
					{
						final byte[] data = new byte[uncompressedSize];
						final Inflater inflater = new Inflater();
						// Heap buffers are inflated straight from their backing array without
						// moving the reader index; direct buffers have no accessible array and are
						// copied out first.
						if(!buf.isDirect())
							inflater.setInput(buf.array(), buf.arrayOffset() + buf.readerIndex(), buf.readableBytes());
						else
						{
							final byte[] input = new byte[buf.readableBytes()];
							buf.readBytes(input);
							inflater.setInput(input);
						}
						try
						{
							inflater.inflate(data);
						}
						catch(DataFormatException e)
						{
							// Corrupt compressed data aborts the write with an unchecked
							// exception.
							throw new RuntimeException(e);
						}
						assert inflater.finished();
						inflater.end();
						uncompressed = Unpooled.wrappedBuffer(data);
					}
					PacketTrackerHooks.trackBuffer(ctx, uncompressed, connection, false, true);
					buf.readerIndex(idx);
				}
			}
			if(!compressed)
				PacketTrackerHooks.trackBuffer(ctx, (ByteBuf)msg, connection, false, false);
			else
				PacketTrackerHooks.countBytes((ByteBuf)msg, connection, false);
		}
		else
			PacketTrackerHooks.logPacket((Packet)msg, connection, false);
		ctx.write(msg, promise);
	}
}
