/*
 * Netty future listener that, when one queued chunk completes, lowers its DownloadTask's
 * pendingChunks under the task's monitor and wakes the sender blocked in sendEmbedded.
 */
package sampler;

import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

final class DownloadListener implements GenericFutureListener {
    private DownloadTask task;

    DownloadListener(final DownloadTask task) {
        this.task = task;
    }

    public final void operationComplete(final Future future) {
        synchronized (this.task) {
            --this.task.pendingChunks;
            this.task.notifyAll();
        }
    }
}
