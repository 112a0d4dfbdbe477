// Stands in for Forge's ForgeVersion.
package net.minecraftforge.common;

public class ForgeVersion
{
	public static String getVersion()
	{
		return "14.21.1.2387";
	}
}
