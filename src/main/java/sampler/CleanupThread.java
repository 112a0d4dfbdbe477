/*
 * A Thread whose run method only calls ShutdownHandler.cleanup.
 */
package sampler;

final class CleanupThread extends Thread {
	public final void run() {
		ShutdownHandler.cleanup();
	}

	CleanupThread(FmlMod mod) {
		this.mod = mod;
	}

	private FmlMod mod;
}
