// Stands in for Minecraft's client: a game loop without a window, with its integrated server (or joined to a server
// over TCP). Frames at about 60 a second, ticks at 20. Each line on standard input is the player's chat ("/csampler
// ..." runs as a client command, any other "/..." on the server); "f3" toggles the debug screen, whose left text is
// printed when it changes; "reconnect" logs the player out and in again; "pause" opens or closes the game menu; "stop"
// quits.
package net.minecraft.client;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.local.LocalAddress;
import io.netty.channel.local.LocalChannel;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.SocketAddress;
import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;

import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.GuiIngame;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.network.EnumPacketDirection;
import net.minecraft.network.NetworkManager;
import net.minecraft.server.integrated.IntegratedServer;
import net.minecraft.world.DimensionType;
import net.minecraft.world.WorldProvider;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.gameevent.TickEvent;

public class Minecraft
{
	private static Minecraft instance;
	// world
	public WorldClient field_71441_e;
	// player
	public EntityPlayerSP field_71439_g;
	// ingameGUI
	public GuiIngame field_71456_v;
	// gameSettings
	public GameSettings field_71474_y;
	// gameDir
	public File field_71412_D;
	private NetHandlerPlayClient connection;
	private IntegratedServer server;
	private SocketAddress address;
	private final NioEventLoopGroup networkGroup = new NioEventLoopGroup(1);
	private final Queue<FutureTask<?>> scheduledTasks = new ArrayDeque<FutureTask<?>>();
	private final Thread thread = Thread.currentThread();
	private boolean running = true;
	private String debugText = "";
	private volatile boolean paused;

	public Minecraft(File gameDir)
	{
		instance = this;
		field_71412_D = gameDir;
		field_71474_y = new GameSettings(gameDir);
	}

	// remote: the server to join, null for the integrated server
	public void run(SocketAddress remote) throws Exception
	{
		Loader.instance().loadMods();
		field_71456_v = new GuiIngame();
		if((address = remote) == null)
		{
			server = new IntegratedServer(field_71412_D);
			server.startServerThread();
			while(server.address == null)
				if(server.stopped)
					System.exit(1);
				else
					Thread.sleep(10);
			address = server.address;
		}
		connect(address);
		System.out.println("Done! Type chat, /csampler or other commands, f3, reconnect, pause, or stop.");
		Thread console = new Thread("Client console handler")
		{
			public void run()
			{
				try
				{
					BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
					for(String line; (line = in.readLine()) != null; )
					{
						String input = line.trim();
						if(!input.isEmpty())
							try
							{
								func_152343_a(() -> chat(input)).get();
							}
							catch(ExecutionException e)
							{
							}
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		};
		console.setDaemon(true);
		console.start();
		long nextTick = System.nanoTime(), nextFrame = nextTick;
		while(running)
		{
			runScheduledTasks();
			for(; System.nanoTime() >= nextTick; nextTick += 50000000L)
				runTick();
			renderFrame();
			nextFrame += 16666667L;
			long wait = (nextFrame - System.nanoTime()) / 1000000L;
			if(wait > 0)
				Thread.sleep(wait);
			else
				nextFrame = System.nanoTime();
		}
		connection.func_147298_b().channel().close().syncUninterruptibly();
		if(server != null)
		{
			server.initiateShutdown();
			while(!server.stopped)
				Thread.sleep(10);
		}
		System.exit(0);
	}

	// The server logs the player in; the client thread runs the tasks until the world is joined.
	private void connect(SocketAddress address) throws Exception
	{
		final NetworkManager manager = new NetworkManager(EnumPacketDirection.CLIENTBOUND);
		connection = new NetHandlerPlayClient(manager);
		boolean local = address instanceof LocalAddress;
		new Bootstrap().group(networkGroup).channel(local ? LocalChannel.class : NioSocketChannel.class).handler(new ChannelInitializer<Channel>()
		{
			protected void initChannel(Channel channel)
			{
				if(local)
					channel.pipeline().addLast("packet_handler", manager);
				else
					manager.addTcpHandlers(channel);
			}
		}).connect(address).syncUninterruptibly();
		while(field_71439_g == null)
		{
			Thread.sleep(10);
			runScheduledTasks();
		}
	}

	// The Transformer times the world's tick call (an ALOAD, GETFIELD, tick sequence) and wraps updateEntities.
	public void runTick()
	{
		MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
		this.field_71441_e.tick();
		this.field_71441_e.updateEntities();
		MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
	}

	// The HUD posts Text every frame, Pre DEBUG while the debug screen is on.
	private void renderFrame()
	{
		MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START));
		RenderGameOverlayEvent.Text text = new RenderGameOverlayEvent.Text();
		if(field_71474_y.field_74330_P)
		{
			MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Pre(RenderGameOverlayEvent.ElementType.DEBUG));
			text.getLeft().add("Minecraft 1.12");
		}
		MinecraftForge.EVENT_BUS.post(text);
		String left = String.join(" | ", text.getLeft());
		if(field_71474_y.field_74330_P && !left.equals(debugText))
			System.out.println("[F3] " + left);
		debugText = left;
		MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END));
	}

	// SPacketJoinGame: the player joins the client's overworld
	public void loadWorld()
	{
		field_71441_e = new WorldClient(new WorldProvider(DimensionType.OVERWORLD));
		for(int x = -1; x <= 1; x++)
			for(int z = -1; z <= 1; z++)
				field_71441_e.func_72863_F().provideChunk(x, z);
		field_71439_g = new EntityPlayerSP(field_71441_e, connection);
		field_71441_e.spawnEntity(field_71439_g);
	}

	// "reconnect" logs the player out and in again; "pause" opens or closes the game menu
	private Object chat(String line) throws Exception
	{
		if(line.equals("stop"))
			running = false;
		else if(line.equals("reconnect"))
		{
			connection.func_147298_b().channel().close().syncUninterruptibly();
			field_71441_e = null;
			field_71439_g = null;
			connect(address);
		}
		else if(line.equals("pause"))
			System.out.println((paused = !paused) ? "Game paused." : "Game resumed.");
		else if(line.equalsIgnoreCase("f3"))
			field_71474_y.field_74330_P = !field_71474_y.field_74330_P;
		else if(!line.startsWith("/") || ClientCommandHandler.instance.executeCommand(field_71439_g, line) == 0)
			field_71439_g.sendChatMessage(line);
		return null;
	}

	private void runScheduledTasks() throws InterruptedException
	{
		while(true)
		{
			FutureTask<?> task;
			synchronized(scheduledTasks)
			{
				if((task = scheduledTasks.poll()) == null)
					return;
			}
			task.run();
			try
			{
				task.get();
			}
			catch(ExecutionException e)
			{
				e.getCause().printStackTrace();
			}
		}
	}

	// getMinecraft
	public static Minecraft func_71410_x()
	{
		return instance;
	}

	// addScheduledTask: run now on the client thread, else queued for it
	public <V> ListenableFuture<V> func_152343_a(Callable<V> callable)
	{
		ListenableFutureTask<V> task = ListenableFutureTask.create(callable);
		if(Thread.currentThread() == thread)
			task.run();
		else
			synchronized(scheduledTasks)
			{
				scheduledTasks.add(task);
			}
		return task;
	}

	// isGamePaused: the game menu is open
	public boolean func_147113_T()
	{
		return paused;
	}

	// getConnection
	public NetHandlerPlayClient func_147114_u()
	{
		return connection;
	}
}
