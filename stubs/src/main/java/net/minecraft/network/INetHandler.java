// Stands in for Minecraft's INetHandler.
package net.minecraft.network;

public interface INetHandler
{
	// onDisconnect
	default void func_147231_a()
	{
	}
}
