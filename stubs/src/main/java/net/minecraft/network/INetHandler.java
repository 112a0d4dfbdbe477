// Stands in for Minecraft's INetHandler.
package net.minecraft.network;

public interface INetHandler
{
}
