package sampler.api;

public interface EventRegistry$GenericEventConsumer extends EventRegistry$EventConsumer {
    /**
     * Varargs: a call passing no values receives an empty array, not null.
     */
    public void onEvent(String name, Object... values);
}
