package sampler;

import io.netty.channel.Channel;

import java.io.Writer;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.EnumPacketDirection;

/**
 * One run of the packet tracker: the connection end it hooks (the one receiving packets of its
 * direction, so the side of the sender that started it), its log and the hooked connections.
 */
final class PacketTracker
{
	private final EnumPacketDirection direction;
	/**
	 * Null unless a log was asked for.
	 */
	final Writer log;
	/**
	 * Each hooked connection's tracker and channel, in the order they were hooked.
	 */
	final Map<ConnectionTracker, Channel> connections = Collections.synchronizedMap(new LinkedHashMap());
	
	PacketTracker(EnumPacketDirection direction, Writer log)
	{
		this.direction = direction;
		this.log = log;
	}
	
	final boolean accepts(EnumPacketDirection direction)
	{
		return direction == this.direction;
	}
}
