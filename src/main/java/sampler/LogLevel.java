/*
 * Constants run from least to most verbose, and isMoreVerboseThan depends on that ordinal order.
 */
package sampler;

public enum LogLevel {
	ERROR,
	WARN,
	INFO,
	DEBUG,
	TRACE;

	public final boolean isMoreVerboseThan(LogLevel other) {
		return this.ordinal() > other.ordinal();
	}

	private LogLevel() {
	}
}
