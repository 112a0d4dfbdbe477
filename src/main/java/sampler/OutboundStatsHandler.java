/*
 * Outbound handler that passes every written raw ByteBuf to trackBuffer as outbound, with its last
 * flag true, then forwards the write with the same promise.
 */
package sampler;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;

final class OutboundStatsHandler extends ChannelOutboundHandlerAdapter
{
	private final ConnectionTracker connection;
	
	public OutboundStatsHandler(ConnectionTracker connection)
	{
		this.connection = connection;
	}
	
	@Override
	public final void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise)
	{
		PacketTrackerHooks.trackBuffer(ctx, (ByteBuf)msg, connection, false, true);
		ctx.write(msg, promise);
	}
}
