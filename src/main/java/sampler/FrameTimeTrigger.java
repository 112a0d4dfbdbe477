/*
 * Turns the end of each render tick into update(true) on the Trigger's listener.
 */
package sampler;

import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * Updates the listener after every rendered frame.
 */
public final class FrameTimeTrigger extends Trigger {

    FrameTimeTrigger(final TriggerListener listener) {
        super(listener);
    }

    @SubscribeEvent
    public void onRenderTick(final TickEvent.RenderTickEvent event) {
        // Render ticks fire at START and END; this keeps one update per frame.
        if (event.phase == TickEvent.Phase.END) {
            this.listener.update(true);
        }
    }
}
