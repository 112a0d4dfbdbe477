/*
 * Immutable holder of seven sampling settings passed together through the constructor, which
 * stores them as given with no range checks, so callers must supply usable values.
 */
package sampler;

public final class SamplerConfig {
    public final int sampleCount;
    public final int tickCount;
    public final int interval;
    public final int depth;
    public final boolean includeIdle;
    public final int threadCount;
    public final int timeout;

    public SamplerConfig(final int sampleCount, final int tickCount, final int interval, final int depth, final boolean includeIdle, final int threadCount, final int timeout) {
        this.sampleCount = sampleCount;
        this.tickCount = tickCount;
        this.interval = interval;
        this.depth = depth;
        this.includeIdle = includeIdle;
        this.threadCount = threadCount;
        this.timeout = timeout;
    }
}
