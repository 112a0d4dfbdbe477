// Stands in for FML's FMLLaunchHandler.
package net.minecraftforge.fml.relauncher;

public class FMLLaunchHandler
{
	// set by Launch from its side argument
	public static Side side = Side.SERVER;

	public static Side side()
	{
		return side;
	}
}
