// Stands in for Minecraft's NetHandlerPlayServer: the server's end of a player's connection.
package net.minecraft.network;

import java.util.concurrent.Executors;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.play.client.CPacketChatMessage;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentString;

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
		netManager.func_150719_a(this);
	}

	// sendPacket
	public void func_147359_a(Packet<?> packet)
	{
		field_147371_a.func_179288_a(packet, null);
	}

	// run on the server thread: a command, or chat to every player
	public void processChatMessage(CPacketChatMessage packet)
	{
		// Minecraft's handler also normalizes spaces, disconnects on disallowed characters, counts
		// chat spam and posts Forge's ServerChatEvent; this stub does none of these.
		MinecraftServer server = field_147369_b.func_184102_h();
		server.func_175586_a(Executors.callable(() -> {
			if(packet.message.startsWith("/"))
				server.func_71187_D().executeCommand(field_147369_b, packet.message);
			else
				for(EntityPlayerMP player : server.func_184103_al().func_181057_v())
					player.func_145747_a(new TextComponentString("<" + field_147369_b.func_70005_c_() + "> " + packet.message));
		}));
	}

	public void func_147231_a()
	{
		MinecraftServer server = field_147369_b.func_184102_h();
		server.func_175586_a(Executors.callable(() -> server.func_184103_al().playerLoggedOut(field_147369_b)));
	}
}
