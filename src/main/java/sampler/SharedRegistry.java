/*
 * Holds one process-wide SynchronizedEntryList reachable from any class.
 */
package sampler;

public final class SharedRegistry {
	public static SynchronizedEntryList registry = new SynchronizedEntryList();
}
