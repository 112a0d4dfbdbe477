/*
 * Copies the name, buffer count, memory used and total capacity of a BufferPoolMXBean into final
 * fields when constructed, so the object is a fixed snapshot that later changes to the pool don't
 * alter.
 */
package sampler;

import java.lang.management.BufferPoolMXBean;

public final class BufferPoolStats {
    public final String name;
    public final long count;
    public final long memoryUsed;
    public final long totalCapacity;

    public BufferPoolStats(final BufferPoolMXBean bean) {
        this(bean.getName(), bean.getCount(), bean.getMemoryUsed(), bean.getTotalCapacity());
    }

    private BufferPoolStats(final String name, final long count, final long memoryUsed, final long totalCapacity) {
        this.name = name;
        this.count = count;
        this.memoryUsed = memoryUsed;
        this.totalCapacity = totalCapacity;
    }
}
