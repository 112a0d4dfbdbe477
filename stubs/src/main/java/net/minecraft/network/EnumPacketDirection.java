// Stands in for Minecraft's EnumPacketDirection.
package net.minecraft.network;

public enum EnumPacketDirection
{
	SERVERBOUND, CLIENTBOUND
}
