// Stands in for Minecraft's CommandException.
package net.minecraft.command;

/**
 * Unchecked here, while Minecraft's CommandException is a checked Exception.
 */
public class CommandException extends RuntimeException
{
	private final Object[] args;

	public CommandException(String message, Object... args)
	{
		super(message);
		this.args = args;
	}

	public Object[] getErrorObjects()
	{
		return args;
	}
}
