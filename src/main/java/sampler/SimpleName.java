/*
 * A Named implementation that returns the string given at construction.
 */
package sampler;

public final class SimpleName implements Named {
	public final String getName() {
		return this.name;
	}

	public SimpleName(String name) {
		this.name = name;
	}

	private final String name;
}
