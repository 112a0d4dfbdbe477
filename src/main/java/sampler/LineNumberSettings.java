package sampler;

/**
 * Set by the includelinenumbers command; the sampler reads it when it names frames.
 */
public final class LineNumberSettings {
	public static volatile boolean enabled;
}
