/*
 * Holds the settings and counters of one find scan, which NbtScanTask instances read and update
 * concurrently. Each job owns a ForkJoinPool whose threads come from ScanThreadFactory, and its
 * output lines go to the command sender. For block targets it works out up front which block ids
 * match.
 */
package sampler;

import java.util.BitSet;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.block.Block;

final class ScanJob {
	final void log(String message) {
		this.owner.sendMessage(message);
	}

	ScanJob(CommandSenderWrapper owner, Class targetClass, int dimensionId, String filterKey, boolean countOnly, boolean chunkOnly, int maxEntries) {
		this.maxEntries = maxEntries;
		this.remaining = new AtomicInteger(maxEntries);
		this.owner = owner;
		this.targetClass = targetClass;
		this.dimensionId = dimensionId;
		this.filterKey = filterKey;
		this.countOnly = countOnly;
		// Per-chunk counts exist only when chunkOnly is set, and a null map tells tasks to log or
		// just count instead.
		this.chunkCounts = chunkOnly ? new ConcurrentHashMap() : null;
		// Sets one bit for each block in Block.field_149771_c that is an instance of targetClass.
		// The BitSet grows past 512 if needed, and blockIds stays null for non-Block targets.
		if (Block.class.isAssignableFrom(targetClass)) {
			this.blockIds = new BitSet(512);
			Iterator iterator = Block.field_149771_c.iterator();

			while (iterator.hasNext()) {
				Block block = (Block)iterator.next();
				if (targetClass.isInstance(block)) {
					int id = Block.field_149771_c.func_148757_b(block);
					if (id < 0) {
						throw new IllegalStateException("Invalid block id " + id + " for " + block);
					}

					this.blockIds.set(id);
				}
			}
		} else {
			this.blockIds = null;
		}
	}

	private CommandSenderWrapper owner;
	final Class targetClass;
	final int dimensionId;
	final String filterKey;
	final boolean countOnly;
	final int maxEntries;
	final AtomicInteger remaining;
	final ConcurrentMap chunkCounts;
	final AtomicLong matchCount = new AtomicLong();
	final BitSet blockIds;
	/**
	 * Async mode queues forked tasks in FIFO order, and no uncaught-exception handler is set.
	 */
	final ForkJoinPool pool = new ForkJoinPool(FindCommand.threadCount, new ScanThreadFactory(this), null, true);
	static final AtomicInteger idCounter = new AtomicInteger();
}
