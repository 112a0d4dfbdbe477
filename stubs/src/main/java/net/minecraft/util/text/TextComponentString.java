// Stands in for Minecraft's TextComponentString.
package net.minecraft.util.text;

public class TextComponentString implements ITextComponent
{
	private final String text;

	public TextComponentString(String text)
	{
		this.text = text;
	}

	public String getUnformattedText()
	{
		return text;
	}

	/**
	 * Minecraft's toString adds siblings and style.
	 */
	public String toString()
	{
		return text;
	}
}
