// Stands in for Minecraft's ITickable.
package net.minecraft.util;

public interface ITickable
{
	void update();
}
