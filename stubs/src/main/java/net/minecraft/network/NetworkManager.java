// Stands in for Minecraft's NetworkManager: one connection's Netty handler.
package net.minecraft.network;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.util.AttributeKey;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

public class NetworkManager extends SimpleChannelInboundHandler<Packet<?>>
{
	// the channel attribute holding the connection state
	public static final AttributeKey<EnumConnectionState> field_150739_c = AttributeKey.valueOf("protocol");
	private final EnumPacketDirection direction;
	private Channel channel;
	private INetHandler packetListener;

	public NetworkManager(EnumPacketDirection direction)
	{
		this.direction = direction;
	}

	public EnumPacketDirection getDirection()
	{
		return direction;
	}

	// The Transformer inserts its hook before the first virtual call's receiver.
	public void channelActive(ChannelHandlerContext ctx) throws Exception
	{
		super.channelActive(ctx);
		channel = ctx.channel();
		setConnectionState(EnumConnectionState.HANDSHAKING);
	}

	public void setConnectionState(EnumConnectionState state)
	{
		channel.attr(field_150739_c).set(state);
	}

	public void channelInactive(ChannelHandlerContext ctx) throws Exception
	{
		super.channelInactive(ctx);
		if(packetListener != null)
			packetListener.func_147231_a();
	}

	protected void channelRead0(ChannelHandlerContext ctx, Packet<?> packet)
	{
		if(packetListener != null)
			((Packet<INetHandler>)packet).func_148833_a(packetListener);
	}

	// setNetHandler
	public void func_150719_a(INetHandler handler)
	{
		packetListener = handler;
	}

	public Channel channel()
	{
		return channel;
	}

	// isChannelOpen
	public boolean func_150724_d()
	{
		return channel != null && channel.isOpen();
	}

	// sendPacket
	public void func_179288_a(Packet<?> packet, GenericFutureListener<? extends Future<? super Void>> listener, GenericFutureListener<? extends Future<? super Void>>... listeners)
	{
		ChannelFuture future = channel.writeAndFlush(packet);
		if(listener != null)
			future.addListener(listener);
		future.addListeners(listeners);
	}
}
