/*
 * Measures server tick timing in two ring buffers of 2048 slots, fed by Forge tick events. The
 * start-of-tick handler stores the time since the previous tick start as total time, advances the
 * shared index, updates a smoothed value, and every fifth tick sends it to subscribed players. The
 * end-of-tick handler stores the time since this tick's start as active time at the current index.
 * The min, max and average getters scan a whole ring and convert nanoseconds to milliseconds.
 * External listeners get each raw duration.
 */
package sampler;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicLongArray;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent.Phase;
import net.minecraftforge.fml.common.network.internal.FMLProxyPacket;

import sampler.api.EventRegistry;
import sampler.asm.Tweaker;

public final class TickTimeTracker
{
	public TickTimeTracker()
	{
		// Total times start at 50,000,000 ns, so slots not yet filled read as 50 ms ticks instead
		// of zero; active times start at zero.
		for(int i = 0; i < RING_SIZE; ++i)
			totalTickTimes.set(i, 50_000_000);
		lastTickNanos = System.nanoTime();
		// Registration is what makes both tick handlers receive server tick events.
		MinecraftForge.EVENT_BUS.register(this);
	}
	
	public final double getMinTotalTickTime()
	{
		return getMinTime(totalTickTimes);
	}
	
	public final double getMaxTotalTickTime()
	{
		return getMaxTime(totalTickTimes);
	}
	
	public final double getMinActiveTickTime()
	{
		return getMinTime(activeTickTimes);
	}
	
	public final double getMaxActiveTickTime()
	{
		return getMaxTime(activeTickTimes);
	}
	
	public final double getAvgActiveTickTime()
	{
		return getAverageTime(activeTickTimes);
	}
	
	private long lastTickNanos;
	public final AtomicLongArray activeTickTimes = new AtomicLongArray(RING_SIZE);
	public final AtomicLongArray totalTickTimes = new AtomicLongArray(RING_SIZE);
	/**
	 * Next slot to write; volatile so readers on other threads see the advanced value.
	 */
	public volatile int index = 0;
	private int tickCountdown = PUSH_TICK_FREQUENCY;
	private long smoothedTickNanos;
	
	@SubscribeEvent(priority=EventPriority.HIGHEST)
	public final void onServerTickStart(TickEvent.ServerTickEvent event)
	{
		if(event.phase != Phase.START)
			return;
		
		final long tickStartNanos = System.nanoTime();
		final int index = this.index;
		final long tickDuration = tickStartNanos - lastTickNanos;
		totalTickTimes.set(index, tickDuration);
		this.index = nextIndex(index);
		lastTickNanos = tickStartNanos;
		// Exponential smoothing with weight 1/8: e.g. smoothed 48 ms and a 56 ms tick moves it by
		// 1 ms to 49 ms. The value starts from zero.
		smoothedTickNanos += (tickDuration - smoothedTickNanos) >> 3;
		
		// push statistics to subscribing players
		if(--tickCountdown <= 0)
		{
			// Resetting to 5 after reaching zero gives one push every fifth tick start.
			tickCountdown = PUSH_TICK_FREQUENCY;
			final Set recipients = PlayerData.getSubscribers();
			if(!recipients.isEmpty())
			{
				final float tickMillis = smoothedTickNanos * 0.000001F;
				final PacketChannel channel = FmlMod.channel;
				final boolean restrictTpsDisplay = Tweaker.getInstance().settings.restrictTickRateInfo;
				final Iterator it = recipients.iterator();
				while(it.hasNext())
				{
					final EntityPlayerMP player = (EntityPlayerMP)it.next();
					// With the restriction on, players for whom func_70003_b(4, "tps") is false
					// are skipped.
					if(restrictTpsDisplay && !player.func_70003_b(4, "tps"))
						continue;
					// Payload is a leading byte of 5 followed by the 4-byte float; flip makes the
					// buffer readable from its start.
					final ByteBuffer buffer = ByteBuffer.allocate(5);
					buffer.put((byte)5);
					buffer.putFloat(tickMillis);
					buffer.flip();
					final FMLProxyPacket packet = channel.createPacket(buffer);
					PacketChannel.sendTo(packet, player, null);
				}
			}
		}
		
		// call external listeners
		if(!totalTickListeners.isEmpty())
		{
			final Iterator it = totalTickListeners.iterator();
			while(it.hasNext())
				((EventRegistry.IntegerEventConsumer)it.next()).onEvent("totalTickTime", tickDuration);
		}
	}
	
	private static final List activeTickListeners = SamplerApiImpl.getListeners("activeTickTime");
	private static final List totalTickListeners = SamplerApiImpl.getListeners("totalTickTime");
	private static final AtomicLong updateTime = MetricFactory.create("wrUpdateTime");
	
	@SubscribeEvent(priority=EventPriority.LOWEST)
	public final void onServerTickEnd(TickEvent.ServerTickEvent event)
	{
		if(event.phase != Phase.END)
			return;
		
		final long tickEndNanos = System.nanoTime();
		final long tickDuration = tickEndNanos - lastTickNanos;
		// Written at the already advanced index, so a tick's active time sits one slot after its
		// total time. lastTickNanos still holds this tick's start, which makes the duration the
		// time spent inside the tick.
		activeTickTimes.set(index, tickDuration);
		// the server bar of the client's frame graph (TickProfiler)
		updateTime.set(tickDuration);
		
		// call external listeners
		if(!activeTickListeners.isEmpty())
		{
			final Iterator it = activeTickListeners.iterator();
			while(it.hasNext())
				((EventRegistry.IntegerEventConsumer)it.next()).onEvent("activeTickTime", tickDuration);
		}
	}
	
	public final double getLatestTickTime(AtomicLongArray array)
	{
		// The latest slot written is index - 1; adding RING_SIZE before masking keeps it
		// non-negative, e.g. index 0 gives 2047.
		return array.get(RING_MASK & (index + RING_SIZE - 1)) * 0.000001;
	}
	
	private static double getMinTime(AtomicLongArray array)
	{
		long result = Long.MAX_VALUE;
		for(int i = 0; i < RING_SIZE; ++i)
		{
			final long time;
			if((time = array.get(i)) < result)
				result = time;
		}
		return result * 0.000001d;
	}
	
	public static double getMaxTime(AtomicLongArray array)
	{
		long result = 0;
		for(int i = 0; i < RING_SIZE; ++i)
		{
			final long time;
			if((time = array.get(i)) > result)
				result = time;
		}
		return result * 0.000001d;
	}

	public static double getAverageTime(AtomicLongArray array)
	{
		long sum = 0L;
		for(int i = 0; i < RING_SIZE; ++i)
			sum += array.get(i);
		// Averages all 2048 slots in milliseconds, including slots not yet written.
		return (sum * 0.000001d) / RING_SIZE;
	}
	
	static final int RING_SIZE = 0x800;
	static final int RING_MASK = RING_SIZE - 1;
	
	public static int nextIndex(int index)
	{
		// Masking wraps the index, e.g. 2047 becomes 0; this relies on RING_SIZE being a power of
		// two.
		return RING_MASK & (index + 1);
	}
	
	public static void addSubscriber(EntityPlayerMP player)
	{
		PlayerData.getSubscribers().add(player);
	}
	
	public static void removeSubscriber(EntityPlayerMP player)
	{
		PlayerData.getSubscribers().remove(player);
	}
	
	static final int PUSH_TICK_FREQUENCY = 5; // 4x a second
}
