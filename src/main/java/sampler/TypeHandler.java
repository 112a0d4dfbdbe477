/*
 * Supplies the value and text that ConfigFields uses for a registered type in place of its own
 * parsing and formatting.
 */
package sampler;

public interface TypeHandler {
	Object getDefaultValue();
	CharSequence getDefaultText();
}
