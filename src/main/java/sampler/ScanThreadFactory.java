/*
 * Creates the worker threads of a scan's fork/join pool from the default factory and gives each
 * one a name.
 */
package sampler;

import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ForkJoinWorkerThread;

final class ScanThreadFactory implements ForkJoinPool.ForkJoinWorkerThreadFactory {
	public final ForkJoinWorkerThread newThread(ForkJoinPool pool) {
		ForkJoinWorkerThread thread = ForkJoinPool.defaultForkJoinWorkerThreadFactory.newThread(pool);
		// ScanJob.idCounter is static, so thread numbers stay unique across all jobs rather than
		// per job.
		thread.setName("sampler find thread " + ScanJob.idCounter.getAndIncrement());
		// Scanning yields to game threads.
		thread.setPriority(Thread.MIN_PRIORITY);
		return thread;
	}

	ScanThreadFactory(ScanJob job) {
		this.job = job;
	}

	private ScanJob job;
}
