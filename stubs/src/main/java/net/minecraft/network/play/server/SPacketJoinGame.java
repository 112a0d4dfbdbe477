// Stands in for Minecraft's SPacketJoinGame: the player's login is done, the client joins the overworld.
package net.minecraft.network.play.server;

import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.network.Packet;

public class SPacketJoinGame implements Packet<NetHandlerPlayClient>
{
	public void func_148833_a(NetHandlerPlayClient handler)
	{
		handler.handleJoinGame(this);
	}
}
