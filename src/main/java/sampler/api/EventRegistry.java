package sampler.api;

/**
 * Event names to pass here are the EVENT_ constants in Names.
 */
public interface EventRegistry {

    void registerEvent(String name, IntegerEventConsumer consumer);

    boolean deregisterEvent(String name, IntegerEventConsumer consumer);

    interface IntegerEventConsumer {
        void onEvent(String eventName, long value);
    }

    interface FractionalEventConsumer {
        void onEvent(String eventName, double value);
    }
}
