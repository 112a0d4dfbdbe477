// Stands in for Minecraft's NetHandlerPlayServer.
package net.minecraft.network;

import net.minecraft.entity.player.EntityPlayerMP;

public class NetHandlerPlayServer implements INetHandler
{
	// netManager
	public final NetworkManager field_147371_a;
	// player
	public final EntityPlayerMP field_147369_b;

	public NetHandlerPlayServer(NetworkManager netManager, EntityPlayerMP player)
	{
		field_147371_a = netManager;
		field_147369_b = player;
		player.field_71135_a = this;
	}
}
