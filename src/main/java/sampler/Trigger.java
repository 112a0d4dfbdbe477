package sampler;

import net.minecraftforge.common.MinecraftForge;

/**
 * Listens on the Forge bus while started, and tells its listener of the events it watches.
 */
abstract class Trigger {
    protected final TriggerListener listener;

    Trigger(final TriggerListener listener) {
        this.listener = listener;
    }

    public void start() {
        MinecraftForge.EVENT_BUS.register(this);
    }

    /**
     * The listener keeps the sampler running between its exports, so stopping ends that too.
     */
    public void stop() {
        MinecraftForge.EVENT_BUS.unregister(this);
        FmlMod.profiler.reset();
    }
}
