package sampler;

/**
 * Logs to the console before FmlMod's logger is set.
 */
final class Log {
	
	/**
	 * The level of the messages logged here.
	 */
	static LogLevel level = LogLevel.WARN;
	
	private static final Named name = new SimpleName("sampler");
	private static final LogAppender appender = new ConsoleAppender(LogLevel.INFO, LogLevel.WARN);
	
	static void log(LogLevel level, String format, Object... args) {
		if (appender.isEnabled(level)) {
			appender.log(System.currentTimeMillis(), level, name, String.format(format, args), null, null);
		}
	}
}
