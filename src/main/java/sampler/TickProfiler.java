/*
 * Records per-frame timings on the client and draws them as a bar graph over the debug overlay. At
 * the end of each rendered frame onRenderTick writes one slot of several parallel ring buffers,
 * holding frame time, the current wrUpdateTime value, client tick time and the number of garbage
 * collections, then advances writeIndex. onClientTick fills the client tick slot for the frame in
 * progress and uses the recorded flag to add several ticks in one frame or to clear a stale value.
 * renderFrameGraph walks all 2048 slots from writeIndex, the oldest sample, to the newest and
 * draws stacked quads, GC markers and reference lines. The constructor registers the instance on
 * the Forge event bus, so every instance built receives events.
 */
package sampler;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicLongArray;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent.ClientTickEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent.Phase;
import net.minecraftforge.fml.common.gameevent.TickEvent.RenderTickEvent;

import sampler.asm.Tweaker;

public final class TickProfiler {
	private final static AtomicLong updateTime = MetricFactory.create("wrUpdateTime");
	
	// ring buffers of 2048 samples, one slot per rendered frame
	public final AtomicLongArray frameTimes = new AtomicLongArray(2048);
	public final AtomicLongArray serverTickTimes = new AtomicLongArray(2048);
	public final AtomicLongArray clientTickTimes = new AtomicLongArray(2048);
	/**
	 * Holds collection counts clamped to 0..255; they are read back with & 0xFF so 200 stays 200
	 * instead of becoming -56.
	 */
	private final byte[] gcCountsPerTick = new byte[2048];
	/**
	 * Always the slot the next frame writes, which is also the oldest sample still held.
	 */
	public volatile int writeIndex = 0;
	
	/**
	 * The mask works because 2048 is a power of two: 5 gives 6, 2047 wraps to 0.
	 */
	public static int nextIndex(int i) {
		return (++i) & (2048 - 1);
	}
	
	public TickProfiler() {
		lastNanoTime = System.nanoTime();
		
		// Starting counts are read now, so the first frame counts only collections made after
		// construction.
		final List<GarbageCollectorMXBean> gcb = ManagementFactory.getGarbageCollectorMXBeans();
		final int size = gcb.size();
		gcBeans = new GarbageCollectorMXBean[size];
		lastGcCounts = new long[size];
		for (int i = 0; i < size; ++i) {
			final GarbageCollectorMXBean p = gcb.get(i);
			gcBeans[i] = p;
			lastGcCounts[i] = p.getCollectionCount();
		}
		
		MinecraftForge.EVENT_BUS.register(this);
	}
	
	private final int[] scratch = new int[1024];
	private final DomainCounter store = new DomainCounter();
	
	private final GarbageCollectorMXBean[] gcBeans;
	private final long[] lastGcCounts;
	
	@SubscribeEvent(priority = EventPriority.LOW)
	public final void renderFrameGraph(final RenderGameOverlayEvent.Pre event) {
		if (event.getType() != RenderGameOverlayEvent.ElementType.DEBUG) {
			return;
		}
		
		// Drawing happens only for the DEBUG overlay element and only while the showDebugGraph
		// setting is on.
		if (!Tweaker.getInstance().settings.showDebugGraph) {
			return;
		}
		
		final Minecraft client = Minecraft.func_71410_x();
		final ScaledResolution res = new ScaledResolution(client);
		
		final float offset = 30 / res.func_78325_e();
		final float totalWidth = res.func_78326_a() - offset * 2.0F;
		// One bar per slot, so the 2048 bars together fill the width between the two margins.
		final float barWidth = totalWidth / 2048.0F;
		
		final float base = res.func_78328_b() - offset;
		final float size = 1.0F / (float) res.func_78325_e();
		
		float x = offset;
		float y;
		
		GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
		GlStateManager.func_179090_x();
		
		final Tessellator tess = Tessellator.func_178181_a();
		BufferBuilder vb = tess.func_178180_c();
		// Mode 7 is GL_QUADS, so every four addVertex calls below make one quad.
		vb.func_181668_a(7, DefaultVertexFormats.field_181706_f);
		
		// stacked bars: remaining frame time, server tick time, client tick time
		final int end = this.writeIndex;
		// end is read once from the volatile index so the loop covers exactly 2048 slots even if a
		// new frame is written meanwhile.
		int i = end;
		do {
			final long frame = this.frameTimes.get(i);
			final long server = this.serverTickTimes.get(i);
			final long clientTick = this.clientTickTimes.get(i);
			i = i + 1 & 2048 - 1;
			
			// Times are nanoseconds: times 1e-6 gives milliseconds, then each millisecond is 2
			// units divided by the scale factor; a 16 ms frame with 2 ms of client tick draws a
			// 28-unit bar at scale 1.
			y = (frame - (server + clientTick)) * 1.0E-6F / res.func_78325_e() * 2.0F;
			setColor(0x24DB3AFF);
			addVertex(vb, x, base);
			addVertex(vb, x + barWidth, base);
			addVertex(vb, x + barWidth, base - y);
			addVertex(vb, x, base - y);
			
			float height;
			// Segments are stacked: each one starts where the previous one ended, and zero values
			// add no quad.
			if (server > 0) {
				height = ((server) * 1.0E-6F / res.func_78325_e() * 2.0F);
				setColor(0xDBCB24FF);
				addVertex(vb, x, base - y);
				addVertex(vb, x + barWidth, base - y);
				addVertex(vb, x + barWidth, base - y - height);
				addVertex(vb, x, base - y - height);
				y += height;
			}
			
			if (clientTick > 0) {
				setColor(0x2498DBFF);
				height = (((clientTick) * 1.0E-6F / res.func_78325_e() * 2.0F));
				addVertex(vb, x, base - y);
				addVertex(vb, x + barWidth, base - y);
				addVertex(vb, x + barWidth, base - y - height);
				addVertex(vb, x, base - y - height);
			}
			
			x += barWidth;
		} while (i != end);
		
		// diamond markers on frames during which a garbage collection happened
		y = barWidth * 10.0F;
		setColor(0xE82424FF);
		
		i = end;
		x = offset;
		do {
			int j = this.gcCountsPerTick[i] & 0xFF;
			i = i + 1 & 2048 - 1;
			
			if (j > 0) {
				addVertex(vb, x - y, base);
				addVertex(vb, x, base + y);
				addVertex(vb, x + y, base);
				addVertex(vb, x, base - y);
			}
			
			x += barWidth;
		} while (i != end);
		
		// baseline and reference lines at 60, 30 and 15 FPS
		setColor(0xFFFFFF96);
		addVertex(vb, offset, base);
		addVertex(vb, offset + totalWidth, base);
		addVertex(vb, offset + totalWidth, base - size);
		addVertex(vb, offset, base - size);
		
		// 50/3 ms is the 60 FPS frame time; the next lines use 100/3 and 200/3 ms for 30 and 15
		// FPS, scaled like the bars.
		y = base - 50.0F / 3.0F / res.func_78325_e() * 2.0F;
		addVertex(vb, offset, y);
		addVertex(vb, offset + totalWidth, y);
		addVertex(vb, offset + totalWidth, y - size);
		addVertex(vb, offset, y - size);
		
		y = base - 100.0F / 3.0F / res.func_78325_e() * 2.0F;
		addVertex(vb, offset, y);
		addVertex(vb, offset + totalWidth, y);
		addVertex(vb, offset + totalWidth, y - size);
		addVertex(vb, offset, y - size);
		
		y = base - 200.0F / 3.0F / res.func_78325_e() * 2.0F;
		addVertex(vb, offset, y);
		addVertex(vb, offset + totalWidth, y);
		addVertex(vb, offset + totalWidth, y - size);
		addVertex(vb, offset, y - size);
		
		tess.func_78381_a();
		GlStateManager.func_179098_w();
	}
	
	/**
	 * Color and depth are static, shared by every instance, and set by setColor before the
	 * vertices that use them.
	 */
	private static float vertexZ = 1.0F;
	private static int colorR, colorG, colorB, colorA;
	
	private static void addVertex(BufferBuilder vb, float x, float y) {
		vb.func_181662_b(x, y, vertexZ).func_181669_b(colorR, colorG, colorB, colorA).func_181675_d();
	}
	
	/**
	 * Splits 0xRRGGBBAA: 0x24DB3AFF gives R 0x24, G 0xDB, B 0x3A, A 0xFF.
	 */
	private static void setColor(final int c) {
		colorR = c >>> 24;
		colorG = (c >>> 16) & 0xFF;
		colorB = (c >>> 8) & 0xFF;
		colorA = c & 0xFF;
	}
	
	/**
	 * Time at the end of the previous rendered frame; the difference from it is the frame time.
	 */
	private long lastNanoTime;
	
	@SubscribeEvent
	public final void onRenderTick(final RenderTickEvent event) {
		if (event.phase != Phase.END) {
			return;
		}
		
		// Everything in this method writes the current slot and only then advances writeIndex, so
		// the graph never sees the new index before its slot is filled.
		final int prevWriteIndex = this.writeIndex;
		
		// No client tick ended during this frame, so the slot's value from 2048 frames ago is
		// cleared.
		if (!this.recorded) {
			this.clientTickTimes.set(prevWriteIndex, 0);
		}
		this.recorded = false;
		
		final long now = System.nanoTime();
		final long frameTime = now - this.lastNanoTime;
		this.lastNanoTime = now;
		this.frameTimes.set(prevWriteIndex, frameTime);
		
		// Stores whatever the wrUpdateTime metric holds at this moment, not a sum for this frame.
		this.serverTickTimes.set(prevWriteIndex, updateTime.get());
		
		long gcCount = 0;
		for (int i = 0; i < this.gcBeans.length; ++i) {
			final long last = this.lastGcCounts[i];
			this.lastGcCounts[i] = this.gcBeans[i].getCollectionCount();
			// Only increases are counted, so a collector whose count goes down adds nothing.
			gcCount += Math.max(0, this.lastGcCounts[i] - last);
		}
		this.gcCountsPerTick[prevWriteIndex] = (byte) Math.min(255, gcCount);
		
		this.writeIndex = prevWriteIndex + 1 & 2048 - 1;
	}
	
	private boolean recorded;
	private long clientTickStart;
	
	@SubscribeEvent
	public final void onClientTick(final ClientTickEvent event) {
		if (event.phase == Phase.START) {
			this.clientTickStart = System.nanoTime();
			return;
		}
		if (event.phase != Phase.END) {
			return;
		}
		// Only the END phase records; START just stamps the time used for this difference.
		final long diff = System.nanoTime() - this.clientTickStart;
		// The first tick ending in a frame overwrites the old slot value; later ticks in the same
		// frame add to it, so two 3 ms ticks store 6 ms.
		if (!this.recorded) {
			this.recorded = true;
			this.clientTickTimes.set(this.writeIndex, diff);
		} else {
			this.clientTickTimes.getAndAdd(this.writeIndex, diff);
		}
	}
}
