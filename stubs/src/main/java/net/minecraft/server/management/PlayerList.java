// Stands in for Minecraft's PlayerList: the players logged in, their login and logout.
package net.minecraft.server.management;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.play.server.SPacketJoinGame;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.network.handshake.HandshakeMessageHandler;

public class PlayerList
{
	private final List<EntityPlayerMP> players = new CopyOnWriteArrayList<EntityPlayerMP>();

	// getPlayers
	public List<EntityPlayerMP> func_181057_v()
	{
		return players;
	}

	// on the server thread: the FML handshake, then the player joins the overworld
	public void initializeConnectionToPlayer(NetworkManager netManager, WorldServer world)
	{
		EntityPlayerMP player = new EntityPlayerMP(world, "Player", 0.5, 64, 0.5);
		NetHandlerPlayServer handler = new NetHandlerPlayServer(netManager, player);
		handler.func_147359_a(HandshakeMessageHandler.modList());
		handler.func_147359_a(new SPacketJoinGame());
		world.spawnEntity(player);
		players.add(player);
		// The joined line goes only to standard output; Minecraft sends it to every player's chat.
		System.out.println(player.func_70005_c_() + " joined the game");
		MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
	}

	// on the server thread, once a player
	public void playerLoggedOut(EntityPlayerMP player)
	{
		if(!players.remove(player))
			return;
		MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
		// Unlike Minecraft, no player data is saved at logout.
		player.func_130014_f_().removeEntity(player);
		System.out.println(player.func_70005_c_() + " left the game");
	}

	public void removeAllPlayers()
	{
		for(EntityPlayerMP player : players)
			playerLoggedOut(player);
	}
}
