/*
 * Keeps the last 100 recorded times in a ring buffer. getSamples returns null until the first
 * record, and after that it returns the live array itself.
 */
package sampler;

public final class TickHistory {
	public static void record(long time) {
		recording = true;
		samples[nextIndex] = time;
		++nextIndex;
		if (nextIndex >= samples.length) {
			nextIndex = 0;
		}

	}

	public static boolean isRecording() {
		return recording;
	}

	public static long[] getSamples() {
		return recording ? samples : null;
	}

	private static long[] samples = new long[100];
	private static int nextIndex;
	private static boolean recording;
}
