// Stands in for Minecraft's NetHandlerPlayClient: the client's end of its connection; game packets run on the client thread.
package net.minecraft.client.network;

import java.util.concurrent.Executors;

import net.minecraft.client.Minecraft;
import net.minecraft.network.INetHandler;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.play.server.SPacketChat;
import net.minecraft.network.play.server.SPacketJoinGame;

public class NetHandlerPlayClient implements INetHandler
{
	private final NetworkManager netManager;

	public NetHandlerPlayClient(NetworkManager netManager)
	{
		this.netManager = netManager;
		netManager.func_150719_a(this);
	}

	// getNetworkManager
	public NetworkManager func_147298_b()
	{
		return netManager;
	}

	public void handleJoinGame(SPacketJoinGame packet)
	{
		// Minecraft builds the client world and player from this packet; this stub ignores the
		// packet's fields.
		Minecraft.func_71410_x().func_152343_a(Executors.callable(() -> Minecraft.func_71410_x().loadWorld()));
	}

	public void handleChat(SPacketChat packet)
	{
		Minecraft.func_71410_x().func_152343_a(Executors.callable(() -> Minecraft.func_71410_x().field_71439_g.func_145747_a(packet.chatComponent)));
	}
}
