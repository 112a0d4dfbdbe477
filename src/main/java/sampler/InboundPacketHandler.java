/*
 * Netty inbound handler that records every read on a tracked connection and then passes the
 * message on unchanged. In raw mode it tries on each read to install compression-aware tracking
 * until that succeeds. Before that it tracks the whole buffer, and afterwards it only counts
 * bytes. In decoded mode it logs the Packet object instead. When the channel goes inactive it
 * writes a timestamped close line to the tracker log.
 */
package sampler;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.io.IOException;

import net.minecraft.network.Packet;

final class InboundPacketHandler extends ChannelInboundHandlerAdapter
{
	private final ConnectionTracker connection;
	private final boolean decoded;
	private boolean compressed;
	
	public InboundPacketHandler(ConnectionTracker connection, boolean decoded)
	{
		this.connection = connection;
		this.decoded = decoded;
	}
	
	@Override
	public final void channelRead(ChannelHandlerContext ctx, Object msg)
	{
		// On this side msg is a raw ByteBuf. Decoded handlers receive Packet objects.
		if(!decoded)
		{
			if(!compressed)
				compressed = PacketTrackerHooks.installCompression(ctx.pipeline(), connection, true);
			if(!compressed)
				PacketTrackerHooks.trackBuffer(ctx, (ByteBuf)msg, connection, true, false);
			else
				PacketTrackerHooks.countBytes((ByteBuf)msg, connection, true);
		}
		else
			PacketTrackerHooks.logPacket((Packet)msg, connection, true);
		// Forwarding is required, or later handlers in the pipeline would never see the message.
		ctx.fireChannelRead(msg);
	}
	
	@Override
	public final void channelInactive(ChannelHandlerContext ctx) throws Exception
	{
		// The log is shared across connections, so writes are synchronized on it; a failed write
		// becomes a warning instead of an exception.
		if(connection.tracker.log != null)
			synchronized(connection.tracker.log)
			{
				try
				{
					connection.tracker.log.write(String.format("[%tT.%<tL][%d] Connection closed.%n", System.currentTimeMillis(), connection.id));
					connection.tracker.log.flush();
				}
				catch(IOException e)
				{
					FmlMod.logger.warn("Packet tracker log write failed.", e);
				}
			}
		super.channelInactive(ctx);
	}
}
