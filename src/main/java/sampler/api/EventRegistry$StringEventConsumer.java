package sampler.api;

public interface EventRegistry$StringEventConsumer extends EventRegistry$EventConsumer {
    /**
     * A CharSequence may be a mutable builder, so call toString() before keeping it.
     */
    public void onEvent(String name, CharSequence value);
}
