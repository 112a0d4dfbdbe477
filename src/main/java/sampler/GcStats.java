/*
 * Snapshot of one GarbageCollectorMXBean taken at construction: its name, memory pool names,
 * collection count and accumulated collection time in milliseconds.
 */
package sampler;

import java.lang.management.GarbageCollectorMXBean;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class GcStats {
    public final String name;
    public final List memoryPoolNames;
    public final long collectionCount;
    public final long collectionTime;

    public GcStats(final GarbageCollectorMXBean bean) {
        // The pool-name array is copied into a new ArrayList, giving a mutable list separate from
        // the bean's array.
        this(bean.getName(), new ArrayList(Arrays.asList(bean.getMemoryPoolNames())), bean.getCollectionCount(), bean.getCollectionTime());
    }

    private GcStats(final String name, final List memoryPoolNames, final long collectionCount, final long collectionTime) {
        this.name = name;
        this.memoryPoolNames = memoryPoolNames;
        this.collectionCount = collectionCount;
        this.collectionTime = collectionTime;
    }
}
