package sampler;

/**
 * Told by a trigger each time its event happens.
 */
interface TriggerListener {
    void update(boolean starting);
}
