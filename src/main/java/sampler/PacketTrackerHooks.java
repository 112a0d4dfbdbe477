package sampler;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.EnumConnectionState;
import net.minecraft.network.EnumPacketDirection;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.Packet;
import net.minecraft.network.PacketBuffer;
import net.minecraftforge.fml.common.FMLCommonHandler;

/**
 * The packettracker subcommand and the hooks its Netty handlers call. Started, it hooks the open
 * connections of the sender's side, and through SharedRegistry the ones opened later; stopped, it
 * unhooks them and prints each connection's counts.
 */
public final class PacketTrackerHooks extends Subcommand
{
	/**
	 * One letter per connection state for PacketKey: H, P, S, L.
	 */
	static final Map<EnumConnectionState, Character> stateCodes = new EnumMap(EnumConnectionState.class);
	private static final String[] HANDLERS = { "sampler_in", "sampler_out", "sampler_in_stats", "sampler_out_stats", "sampler_in_packets", "sampler_out_packets" };
	private PacketTracker tracker;
	private ConnectionListener listener;
	
	@Override
	public final String getName()
	{
		return "packettracker";
	}
	
	@Override
	public final String getUsage()
	{
		return "start [--log[=<file>]]|stop";
	}
	
	@Override
	public final Collection getArgumentSets(CommandSenderWrapper sender)
	{
		return Arrays.asList(new String[] { "start", "stop", "start --log", "stop" });
	}
	
	@Override
	public final boolean validate(List args, Map opts)
	{
		if(!hasValidOptions(args, opts, 1, 1, "log"))
			return false;
		final String op = ((String)args.get(0)).toLowerCase(Locale.ENGLISH);
		return op.equals("start") || op.equals("stop");
	}
	
	@Override
	public final void execute(CommandSenderWrapper sender, List args, Map opts) throws SamplerException
	{
		if(((String)args.get(0)).equalsIgnoreCase("stop"))
		{
			stop(sender);
			return;
		}
		if(tracker != null)
		{
			sender.sendMessage("The packet tracker is already running.");
			return;
		}
		Writer log = null;
		if(opts.containsKey("log"))
		{
			final File file = FileUtil.resolve((String)opts.get("log"), "packets", "log");
			if(file == null)
				throw new SamplerException("The log file can't be written.");
			try
			{
				log = new BufferedWriter(new FileWriter(file));
			}
			catch(IOException e)
			{
				throw new SamplerException("The file %s can't be written.", file);
			}
			sender.sendMessage("Logging packets to " + file + ".");
		}
		// The tracker hooks the connection end of the sender's side: the client's own connection, or
		// the server's connection to each player.
		final boolean clientSide = sender.isClientSide();
		tracker = new PacketTracker(clientSide ? EnumPacketDirection.CLIENTBOUND : EnumPacketDirection.SERVERBOUND, log);
		listener = new ConnectionListener(tracker);
		SharedRegistry.registry.entries.add(listener);
		if(clientSide)
		{
			final NetHandlerPlayClient handler = Minecraft.func_71410_x().func_147114_u();
			if(handler != null)
				listener.handle(handler.func_147298_b());
		}
		else
			for(EntityPlayerMP player : FMLCommonHandler.instance().getMinecraftServerInstance().func_184103_al().func_181057_v())
				listener.handle(player.field_71135_a.field_147371_a);
		sender.sendMessage("Packet tracker started.");
	}
	
	private void stop(CommandSenderWrapper sender)
	{
		if(tracker == null)
		{
			sender.sendMessage("The packet tracker isn't running.");
			return;
		}
		SharedRegistry.registry.entries.remove(listener);
		final boolean clientSide = tracker.accepts(EnumPacketDirection.CLIENTBOUND);
		synchronized(tracker.connections)
		{
			for(Map.Entry<ConnectionTracker, Channel> entry : tracker.connections.entrySet())
			{
				final ChannelPipeline pipeline = entry.getValue().pipeline();
				for(String name : HANDLERS)
					if(pipeline.get(name) != null)
						pipeline.remove(name);
				final ConnectionTracker connection = entry.getKey();
				sender.sendFormatted("Connection %d (%s), %.1f s:", connection.id, connection.name, (System.nanoTime() - connection.startNanos) / 1e9);
				// most bytes first; the total merges every packet type's counts
				final List<PacketTypeStats> list = new ArrayList(connection.statsMap.values());
				list.sort((a, b) -> Long.compare(b.totalBytes, a.totalBytes));
				final PacketTypeStats total = new PacketTypeStats(null);
				for(PacketTypeStats stats : list)
				{
					sender.sendFormatted("  %s %s: %s", stats.key, stats.key.getPacketName(clientSide), stats);
					total.merge(stats);
				}
				sender.sendFormatted("  total: %s", total);
			}
			tracker.connections.clear(); // writes queued before the handlers' removal log nothing now
		}
		if(tracker.log != null)
			synchronized(tracker.log)
			{
				IoUtil.closeQuietly(tracker.log);
			}
		tracker = null;
		listener = null;
		sender.sendMessage("Packet tracker stopped.");
	}
	
	/**
	 * Where the connection carries bytes, its packets are counted between the frame and the packet
	 * codecs; with a log, they are also logged where the connection hands them over as objects.
	 */
	static synchronized void attachHooks(NetworkManager manager, PacketTracker tracker)
	{
		final Channel channel = manager.channel();
		final ChannelPipeline pipeline = channel.pipeline();
		final ConnectionTracker connection = new ConnectionTracker(tracker.connections.size() + 1, tracker);
		connection.name = String.valueOf(channel.remoteAddress());
		tracker.connections.put(connection, channel);
		if(pipeline.get("splitter") != null)
		{
			pipeline.addAfter("splitter", "sampler_in", new InboundPacketHandler(connection, false));
			pipeline.addAfter("prepender", "sampler_out", new OutboundPacketHandler(connection, false));
		}
		if(tracker.log != null)
		{
			pipeline.addBefore("packet_handler", "sampler_in_packets", new InboundPacketHandler(connection, true));
			pipeline.addAfter("packet_handler", "sampler_out_packets", new OutboundPacketHandler(connection, true));
		}
	}
	
	/**
	 * Once the connection compresses, a stats handler goes next to the codec, where packets are
	 * uncompressed; false while it doesn't.
	 */
	static boolean installCompression(ChannelPipeline pipeline, ConnectionTracker connection, boolean inbound)
	{
		final String codec = inbound ? "decompress" : "compress";
		if(pipeline.get(codec) == null)
			return false;
		pipeline.addAfter(codec, inbound ? "sampler_in_stats" : "sampler_out_stats", inbound ? new InboundStatsHandler(connection) : new OutboundStatsHandler(connection));
		return true;
	}
	
	/**
	 * Counts one uncompressed packet under its id and the connection's state. On a compressing
	 * connection the compressed size is counted apart: inbound before (byteCount), outbound after
	 * (countBytes completes pendingStats).
	 */
	static void trackBuffer(ChannelHandlerContext ctx, ByteBuf buf, ConnectionTracker connection, boolean inbound, boolean compressed)
	{
		final int size = buf.readableBytes();
		final int packetId = new PacketBuffer(buf.duplicate()).func_150792_a();
		final PacketTypeStats stats = connection.getStats(inbound, ctx.channel().attr(NetworkManager.field_150739_c).get(), packetId);
		if(!compressed)
			stats.record(size, size);
		else if(inbound)
			stats.record(size, connection.byteCount);
		else
		{
			connection.pendingStats = stats;
			connection.byteCount = size;
		}
	}
	
	static void countBytes(ByteBuf buf, ConnectionTracker connection, boolean inbound)
	{
		if(inbound)
			connection.byteCount = buf.readableBytes();
		else
			connection.pendingStats.record(connection.byteCount, buf.readableBytes());
	}
	
	static void logPacket(Packet packet, ConnectionTracker connection, boolean inbound)
	{
		final Writer log = connection.tracker.log;
		synchronized(log)
		{
			if(connection.tracker.connections.isEmpty())
				return;
			try
			{
				log.write(String.format("[%tT.%<tL][%d] %c %s%n", System.currentTimeMillis(), connection.id, inbound ? 'I' : 'O', packet.getClass().getSimpleName()));
			}
			catch(IOException e)
			{
				FmlMod.logger.warn("Packet tracker log write failed.", e);
			}
		}
	}
	
	static
	{
		for(EnumConnectionState state : EnumConnectionState.values())
			stateCodes.put(state, state.name().charAt(0));
	}
}
