// Stands in for FML's LoaderState.
package net.minecraftforge.fml.common;

public class LoaderState
{
	public enum ModState
	{
		CONSTRUCTED, PREINITIALIZED, AVAILABLE
	}
}
