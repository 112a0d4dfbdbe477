/*
 * Builds one log entry as text. The first line holds the time of day, level, name and message.
 * When they are present, a block message and then the exception's stack trace follow, each
 * starting on a new line.
 */
package sampler;

import java.io.PrintWriter;
import java.io.StringWriter;

final class LogFormatter {
	public static CharSequence format(long time, LogLevel level, Named name, CharSequence message, CharSequence blockMessage, Throwable exception) {
		String s = String.format("[%tT] [%s] [%s]: %s%n", new Object[]{time, level.name(), name.getName(), message});
		if (blockMessage == null && exception == null) {
			return s;
		} else {
			StringBuilder b = new StringBuilder(s);
			// The header already ends with %n, so this leaves a blank line before the extra text.
			b.append(System.lineSeparator());
			if (blockMessage != null) {
				b.append(blockMessage);
				if (exception != null) {
					b.append(System.lineSeparator());
				}
			}

			if (exception != null) {
				StringWriter writer = new StringWriter(512);
				PrintWriter printWriter = new PrintWriter(writer, false);
				Throwable primary = null;

				try {
					// Closing the PrintWriter in finally flushes it before its buffer is read. A
					// failure while closing is attached as suppressed, so it cannot hide an error
					// from printStackTrace.
					exception.printStackTrace(printWriter);
				} catch (Throwable e) {
					primary = e;
					throw e;
				} finally {
					if (primary != null) {
						try {
							printWriter.close();
						} catch (Throwable suppressed) {
							primary.addSuppressed(suppressed);
						}
					} else {
						printWriter.close();
					}

				}

				b.append(writer.getBuffer());
			}

			return b;
		}
	}

	public static final LogFormatter INSTANCE = new LogFormatter();
}
