/*
 * Inbound handler that passes every raw ByteBuf read to trackBuffer as inbound, with its last flag
 * true, then forwards it unchanged down the pipeline.
 */
package sampler;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

final class InboundStatsHandler extends ChannelInboundHandlerAdapter
{
	private final ConnectionTracker connection;
	
	public InboundStatsHandler(ConnectionTracker connection)
	{
		this.connection = connection;
	}
	
	@Override
	public final void channelRead(ChannelHandlerContext ctx, Object msg)
	{
		PacketTrackerHooks.trackBuffer(ctx, (ByteBuf)msg, connection, true, true);
		ctx.fireChannelRead(msg);
	}
}
