package sampler;

import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent.PlayerLoggedInEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * Updates the listener with true when a player logs in, and with false at the end of the
 * extraTicks-th server tick after the one the login finished in.
 */
public final class LoginTrigger extends Trigger {
    private final int extraTicks;
    // -1 while no login is pending
    private int ticksLeft = -1;

    LoginTrigger(final int extraTicks, final TriggerListener listener) {
        super(listener);
        this.extraTicks = extraTicks;
    }

    @SubscribeEvent
    public void onLogin(final PlayerLoggedInEvent event) {
        this.listener.update(true);
        this.ticksLeft = this.extraTicks;
    }

    @SubscribeEvent
    public void onServerTick(final TickEvent.ServerTickEvent event) {
        if (event.phase == TickEvent.Phase.END && this.ticksLeft >= 0 && this.ticksLeft-- == 0) {
            this.listener.update(false);
        }
    }
}
