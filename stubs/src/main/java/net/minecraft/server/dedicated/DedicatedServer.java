// Stands in for Minecraft's DedicatedServer: the server side's launch target. Players join over TCP on the loopback
// address, at server.properties' server-port.
package net.minecraft.server.dedicated;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;

import net.minecraft.launchwrapper.Launch;
import net.minecraft.network.EnumPacketDirection;
import net.minecraft.network.NetworkManager;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.common.Loader;

public class DedicatedServer extends MinecraftServer
{
	private PropertyManager settings;

	public DedicatedServer(File dataDir)
	{
		super(dataDir);
	}

	public static void main(String[] args)
	{
		new DedicatedServer(Launch.minecraftHome).startServerThread();
	}

	// Each line on standard input is a console command.
	protected boolean init() throws Exception
	{
		Thread console = new Thread("Server console handler")
		{
			public void run()
			{
				try
				{
					BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
					String line;
					while((line = in.readLine()) != null)
						if(!line.trim().isEmpty())
							addPendingCommand(line);
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}
		};
		console.setDaemon(true);
		console.start();
		settings = new PropertyManager(new File(dataDir, "server.properties"));
		Loader.instance().loadMods();
		loadAllWorlds();
		Loader.instance().serverStarting(this);
		compressionThreshold = settings.func_73669_a("network-compression-threshold", 256);
		// The socket is bound to the loopback address only; Minecraft binds to server-ip, or to
		// every interface when that is empty.
		Object address = new ServerBootstrap().group(new NioEventLoopGroup(1)).channel(NioServerSocketChannel.class).childHandler(new ChannelInitializer<Channel>()
		{
			protected void initChannel(Channel channel)
			{
				NetworkManager manager = new NetworkManager(EnumPacketDirection.SERVERBOUND);
				manager.addTcpHandlers(channel);
				pending.add(manager);
			}
		}).bind(InetAddress.getLoopbackAddress(), settings.func_73669_a("server-port", 25565)).syncUninterruptibly().channel().localAddress();
		System.out.println("Starting Minecraft server on " + address);
		System.out.println("Done! Type a command, or stop.");
		return true;
	}

	protected void systemExitNow()
	{
		System.exit(0);
	}
}
