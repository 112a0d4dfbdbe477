package sampler;

import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * Updates the listener at the end of every server tick, or of every client tick when not server
 * side.
 */
public final class TickTimeTrigger extends Trigger {
    private final boolean serverSide;

    TickTimeTrigger(final boolean serverSide, final TriggerListener listener) {
        super(listener);
        this.serverSide = serverSide;
    }

    @SubscribeEvent
    public void onServerTick(final TickEvent.ServerTickEvent event) {
        if (this.serverSide && event.phase == TickEvent.Phase.END) {
            this.listener.update(true);
        }
    }

    @SubscribeEvent
    public void onClientTick(final TickEvent.ClientTickEvent event) {
        if (!this.serverSide && event.phase == TickEvent.Phase.END) {
            this.listener.update(true);
        }
    }
}
