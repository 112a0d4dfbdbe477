// Stands in for Minecraft's IntegratedServer: the client's own server with the stand-in's worlds; the client connects
// to it through Netty's local transport.
package net.minecraft.server.integrated;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.DefaultEventLoopGroup;
import io.netty.channel.local.LocalAddress;
import io.netty.channel.local.LocalServerChannel;

import java.io.File;
import java.net.SocketAddress;

import net.minecraft.client.Minecraft;
import net.minecraft.network.EnumPacketDirection;
import net.minecraft.network.NetworkManager;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.common.Loader;

public class IntegratedServer extends MinecraftServer
{
	// set once the server listens; stopped once its thread has ended
	public volatile SocketAddress address;
	public volatile boolean stopped;

	public IntegratedServer(File dataDir)
	{
		super(dataDir);
	}

	protected boolean init() throws Exception
	{
		loadAllWorlds();
		Loader.instance().serverStarting(this);
		address = new ServerBootstrap().group(new DefaultEventLoopGroup(1)).channel(LocalServerChannel.class).childHandler(new ChannelInitializer<Channel>()
		{
			protected void initChannel(Channel channel)
			{
				NetworkManager manager = new NetworkManager(EnumPacketDirection.SERVERBOUND);
				channel.pipeline().addLast("packet_handler", manager);
				pending.add(manager);
			}
		}).bind(LocalAddress.ANY).syncUninterruptibly().channel().localAddress();
		return true;
	}

	// no tick while the game is paused
	public void tick()
	{
		if(Minecraft.func_71410_x().func_147113_T())
			return;
		super.tick();
	}

	// the players still on are logged out when the server stops
	public void run()
	{
		super.run();
		func_184103_al().removeAllPlayers();
		stopped = true;
	}
}
