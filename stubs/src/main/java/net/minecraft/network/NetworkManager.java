// Stands in for Minecraft's NetworkManager: one connection's Netty handler.
package net.minecraft.network;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.local.LocalChannel;
import io.netty.handler.codec.protobuf.ProtobufVarint32FrameDecoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender;
import io.netty.util.AttributeKey;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

import net.minecraft.network.login.server.SPacketEnableCompression;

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

	// a TCP connection's handlers: VarInt length frames, the packet codecs, then this one
	public void addTcpHandlers(Channel channel)
	{
		channel.pipeline().addLast("splitter", new ProtobufVarint32FrameDecoder()).addLast("decoder", new NettyPacketDecoder(direction))
			.addLast("prepender", new ProtobufVarint32LengthFieldPrepender()).addLast("encoder", new NettyPacketEncoder(direction == EnumPacketDirection.SERVERBOUND ? EnumPacketDirection.CLIENTBOUND : EnumPacketDirection.SERVERBOUND))
			.addLast("packet_handler", this);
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

	// setCompressionThreshold, on the event loop: the server's end tells the client first; then both ends are in PLAY
	public void func_179289_a(int threshold)
	{
		// Minecraft's own method only adds or updates the compression handlers, or removes them
		// for a negative threshold. This stub also has the server end send
		// SPacketEnableCompression, moves to PLAY, and adds new handlers on every call whatever
		// the threshold.
		if(direction == EnumPacketDirection.SERVERBOUND)
			channel.writeAndFlush(new SPacketEnableCompression(threshold));
		channel.pipeline().addBefore("decoder", "decompress", new NettyCompressionDecoder()).addBefore("encoder", "compress", new NettyCompressionEncoder(threshold));
		setConnectionState(EnumConnectionState.PLAY);
	}

	// isLocalChannel
	public boolean func_150731_c()
	{
		return channel instanceof LocalChannel;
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
		// Sent at once here, while Minecraft queues the packet whenever the channel is closed.
		ChannelFuture future = channel.writeAndFlush(packet);
		if(listener != null)
			future.addListener(listener);
		future.addListeners(listeners);
	}
}
