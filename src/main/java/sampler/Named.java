/*
 * Anything that exposes a display name, such as the logger passed to appenders.
 */
package sampler;

public interface Named {
	public String getName();
}
