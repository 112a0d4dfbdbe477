/*
 * A single shared instance holding one private flag, initially false.
 */
package sampler;

public final class ToggleState {
	private boolean enabled = false;
	static final ToggleState instance = new ToggleState();
}
