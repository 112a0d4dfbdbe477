/*
 * Declares a registry for attaching and detaching consumers of named events. Registration here
 * takes only integer consumers, while sibling interfaces accept fractional, text or variadic
 * values.
 */
package sampler.api;

public interface EventRegistry {

    void registerEvent(String name, IntegerEventConsumer consumer);

    boolean deregisterEvent(String name, IntegerEventConsumer consumer);

    /**
     * Marker supertype with no methods, shared by every consumer variant below.
     */
    interface EventConsumer {
    }

    interface IntegerEventConsumer extends EventConsumer {
        void onEvent(String eventName, long value);
    }

    interface FractionalEventConsumer extends EventConsumer {
        void onEvent(String eventName, double value);
    }

    interface StringEventConsumer extends EventConsumer {
        public void onEvent(String name, CharSequence value);
    }

    interface GenericEventConsumer extends EventConsumer {
        public void onEvent(String name, Object... values);
    }
}
