package sampler.api;

public interface EventRegistry$FractionalEventConsumer extends EventRegistry$EventConsumer {
    /**
     * Takes a double value; long arguments widen implicitly and may lose precision above 2^53.
     */
    public void onEvent(String name, double value);
}
