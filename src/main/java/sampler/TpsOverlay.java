/*
 * Shows the server tick rate in the left debug text and asks the server to start or stop sending
 * it. While the client setting field_74330_P is off, an outstanding request is ended by sending a
 * one-byte packet with value 3. While it is on, showDebugTickRate is set and the channel level is
 * at least 2, a single packet with value 2 is sent; on later frames tickMillis is turned into a
 * TPS line.
 */
package sampler;

import java.nio.ByteBuffer;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import sampler.asm.Tweaker;

public final class TpsOverlay {
	
	public TpsOverlay() {
		MinecraftForge.EVENT_BUS.register(this);
	}
	
	@SubscribeEvent
	public final void onRenderText(final RenderGameOverlayEvent.Text event) {
		if (!Minecraft.func_71410_x().field_71474_y.field_74330_P) {
			// The stop packet is sent only once: clearing requested makes later frames skip it.
			if (this.requested) {
				final PacketChannel c = FmlMod.channel;
				ByteBuffer requestTps;
				(requestTps = ByteBuffer.allocate(1)).put((byte) 3);
				requestTps.flip();
				c.wrapper.sendToServer(c.createPacket(requestTps));
				this.requested = false;
			}
			return;
		}
		
		if (!Tweaker.getInstance().settings.showDebugTickRate) {
			return;
		}
		
		if (!this.requested) {
			// Below level 2 nothing is sent and requested stays false, so the check repeats on
			// each frame.
			if (FmlMod.channel.level >= 2) {
				PacketChannel c = FmlMod.channel;
				ByteBuffer requestTps;
				(requestTps = ByteBuffer.allocate(1)).put((byte) 2);
				// flip sets the limit to the one written byte and the position to zero, so the
				// packet carries exactly that byte.
				requestTps.flip();
				c.wrapper.sendToServer(c.createPacket(requestTps));
				this.requested = true;
			}
		} else {
			final float ms;
			// NaN means no tick time is known yet, so no line is added.
			if (Float.isNaN(ms = this.tickMillis)) {
				return;
			}
			
			// tickMillis holds milliseconds per tick: 50 ms gives 20.0 TPS.
			final float tps = 1000.0F / ms;
			event.getLeft().add(String.format("Tick Rate: %.1f TPS", tps));
		}
	}
	
	public boolean requested;
	/**
	 * Volatile so a value written on another thread is seen by the render thread.
	 */
	public volatile float tickMillis = Float.NaN;
}
