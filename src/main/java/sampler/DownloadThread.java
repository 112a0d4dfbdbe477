/*
 * Runs one DownloadTask off the calling thread: it tries the new embedded protocol, falls back to
 * the old one, and reports the outcome to the sender. It then deletes the file whether or not
 * sending succeeded.
 */
package sampler;

final class DownloadThread extends Thread {
    private DownloadTask task;

    DownloadThread(final DownloadTask task) {
        super("Sampler download thread");
        this.task = task;
    }

    @Override
    public final void run() {
        final DownloadTask task = this.task;
        boolean success = false;
        final long len = task.file.length();
        final long startNanos = System.nanoTime();
        task.sendMessage("Starting download, " + ByteFormatter.format(len) + ".");
        if (len >= 1000000L) {
            DownloadTask.canSend(task.sender, TransferMethod.TcpSocket);
        }
        if (!success && DownloadTask.canSend(task.sender, TransferMethod.Embedded)) {
            success = task.sendEmbedded(true);
        }
        if (!success && DownloadTask.canSend(task.sender, TransferMethod.EmbeddedOld)) {
            success = task.sendEmbedded(false);
        }
        if (success) {
            // Rate is bytes per second from elapsed nanoseconds, e.g. 2,000,000 bytes over
            // 500,000,000 ns gives 4,000,000/s.
            task.sendMessage("Download queueing finished, " + ByteFormatter.format(len * 1000000000L / (System.nanoTime() - startNanos)) + "/s.");
        } else {
            task.sendMessage("Download failed.");
        }
        task.file.delete();
    }
}
