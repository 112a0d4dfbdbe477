/*
 * Contract for log sinks: isEnabled gates levels, and log writes one entry.
 */
package sampler;

public interface LogAppender {
	void log(long time, LogLevel level, Named logger, CharSequence message, CharSequence blockMessage, Throwable exception);

	boolean isEnabled(LogLevel level);
}
