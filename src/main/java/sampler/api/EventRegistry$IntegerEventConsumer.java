package sampler.api;

public interface EventRegistry$IntegerEventConsumer extends EventRegistry$EventConsumer {
    /**
     * Takes a long value; int, short and byte arguments widen implicitly, while fractional values
     * need a cast.
     */
    public void onEvent(String name, long value);
}
