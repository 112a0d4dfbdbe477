/*
 * Prints formatted log entries to the console: levels more verbose than stdoutLevel go to standard
 * output, the rest to standard error. The constructor rejects a stdout threshold more verbose than
 * the enable threshold.
 */
package sampler;

public final class ConsoleAppender implements LogAppender {
	public final void log(long time, LogLevel level, Named logger, CharSequence message, CharSequence blockMessage, Throwable exception) {
		CharSequence s = LogFormatter.INSTANCE.format(time, level, logger, message, null, exception);
		// With enabledLevel DEBUG and stdoutLevel WARN, INFO and DEBUG go to stdout, WARN and
		// ERROR go to stderr, and isEnabled is false for TRACE.
		if (level.isMoreVerboseThan(this.stdoutLevel)) {
			System.out.print(s);
		} else {
			System.err.print(s);
		}

	}

	public final boolean isEnabled(LogLevel level) {
		return !level.isMoreVerboseThan(this.enabledLevel);
	}

	public ConsoleAppender(LogLevel enabledLevel, LogLevel stdoutLevel) {
		if (stdoutLevel.isMoreVerboseThan(enabledLevel)) {
			throw new IllegalArgumentException("stderr level needs to be higher than stdout");
		} else {
			this.enabledLevel = enabledLevel;
			this.stdoutLevel = stdoutLevel;
		}
	}

	private final LogLevel enabledLevel;
	private final LogLevel stdoutLevel;
}
