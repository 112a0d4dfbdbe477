/*
 * Wraps entries in a synchronized list; iterating still needs locking on it.
 */
package sampler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SynchronizedEntryList {
	public final List entries = Collections.synchronizedList(new ArrayList());
}
