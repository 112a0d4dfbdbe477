// Stands in for FML's InjectedModContainer (the stand-in lists containers unwrapped).
package net.minecraftforge.fml.common;

public abstract class InjectedModContainer implements ModContainer
{
	public ModContainer wrappedContainer;
}
