package sampler;

/**
 * Exceptions thrown when a config file is bad.
 */
@SuppressWarnings("serial")
public final class ConfigParseException extends Exception {

	/**
	 * Constructor.
	 *
	 * @param line the line number the error occurred on.
	 * @param message the message to display.
	 */
    ConfigParseException(int line, String message) {
        // The message is prefixed with the line, e.g. line 7 gives "Line 7: ...".
        super("Line " + line + ": " + message);
    }
}
