// Stands in for Minecraft's MinecraftServer.
package net.minecraft.server;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Hashtable;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.FutureTask;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;

import net.minecraft.command.CommandHandler;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.Entity;
import net.minecraft.entity.passive.EntityPig;
import net.minecraft.network.NetworkManager;
import net.minecraft.server.management.PlayerList;
import net.minecraft.tileentity.TileEntityFurnace;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.DimensionType;
import net.minecraft.world.World;
import net.minecraft.world.WorldProvider;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.gameevent.TickEvent;

public abstract class MinecraftServer implements ICommandSender, Runnable
{
	// worlds
	public WorldServer[] field_71305_c = new WorldServer[0];
	// each dimension's last 100 tick times (ns)
	public final Hashtable<Integer, long[]> worldTickTimes = new Hashtable<Integer, long[]>();
	protected final File dataDir;
	// the connections opened since the last tick
	protected final Queue<NetworkManager> pending = new ConcurrentLinkedQueue<NetworkManager>();
	protected int compressionThreshold;
	private final CommandHandler commandManager = new CommandHandler();
	private final PlayerList playerList = new PlayerList();
	private final Queue<FutureTask<?>> futureTaskQueue = new ArrayDeque<FutureTask<?>>();
	private final Queue<String> pendingCommands = new ConcurrentLinkedQueue<String>();
	private Thread serverThread;
	private volatile boolean running = true;
	private int tickCounter;

	public MinecraftServer(File dataDir)
	{
		this.dataDir = dataDir;
		FMLCommonHandler.instance().onServerStart(this);
	}

	protected abstract boolean init() throws Exception;

	protected void systemExitNow()
	{
	}

	public void startServerThread()
	{
		serverThread = new Thread(this, "Server thread");
		serverThread.start();
	}

	public void run()
	{
		try
		{
			if(init())
			{
				Loader.instance().serverStarted();
				long next = System.nanoTime();
				// Each pass runs one tick and waits out the rest of its 50 ms; when it falls
				// behind, the schedule resets, whereas Minecraft runs extra ticks to catch up.
				while(running)
				{
					tick();
					next += 50000000L;
					long wait = (next - System.nanoTime()) / 1000000L;
					if(wait > 0)
						Thread.sleep(wait);
					else
						next = System.nanoTime();
				}
				Loader.instance().serverStopping();
			}
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
		finally
		{
			systemExitNow();
		}
	}

	public void initiateShutdown()
	{
		running = false;
	}

	// the two worlds, each with its spawn chunks loaded
	protected void loadAllWorlds()
	{
		// Only the overworld and the nether are made here; Minecraft also makes the end.
		field_71305_c = new WorldServer[] { new WorldServer(this, new WorldProvider(DimensionType.OVERWORLD)), new WorldServer(this, new WorldProvider(DimensionType.NETHER)) };
		for(WorldServer world : field_71305_c)
		{
			worldTickTimes.put(world.field_73011_w.getDimension(), new long[100]);
			MinecraftForge.EVENT_BUS.post(new WorldEvent.Load(world));
		}
		initialWorldChunkLoad();
	}

	// Loads and fills the spawn chunks. One pig walks out of them into unloaded chunks and back.
	protected void initialWorldChunkLoad()
	{
		// Minecraft loads a far wider area around the overworld's spawn only, and adds no pigs or
		// furnaces.
		for(WorldServer world : field_71305_c)
		{
			for(int x = -1; x <= 1; x++)
				for(int z = -1; z <= 1; z++)
					world.func_72863_F().provideChunk(x, z);
			for(int i = 0; i < 4; i++)
			{
				world.spawnEntity(new EntityPig(world, i * 4 + 2, 64, 2, 0.05, i * 4, i * 4 + 4));
				world.addTileEntity(new TileEntityFurnace(world, new BlockPos(i * 4 + 1, 64, -3)));
			}
		}
		field_71305_c[0].spawnEntity(new EntityPig(field_71305_c[0], 8, 64, 8, 0.5, -40, 60));
	}

	// after the tick's tasks (a logout among them), the connections opened since the last tick log in; a TCP one
	// compresses first
	public void tick()
	{
		tickCounter++;
		MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
		updateTimeLightAndEntities();
		MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
		// Each connection logs in here at once; in Minecraft it first goes through the login
		// handler during the network tick.
		for(NetworkManager manager : pending)
			if(manager.func_150724_d() && pending.remove(manager))
			{
				if(!manager.func_150731_c())
					manager.channel().eventLoop().execute(() -> manager.func_179289_a(compressionThreshold));
				playerList.initializeConnectionToPlayer(manager, field_71305_c[0]);
			}
	}

	public void updateTimeLightAndEntities()
	{
		synchronized(futureTaskQueue)
		{
			while(!futureTaskQueue.isEmpty())
				futureTaskQueue.poll().run();
		}
		for(WorldServer world : field_71305_c)
		{
			long start = System.nanoTime();
			world.tick();
			world.updateEntities();
			worldTickTimes.get(world.field_73011_w.getDimension())[tickCounter % 100] = System.nanoTime() - start;
		}
		String command;
		while((command = pendingCommands.poll()) != null)
			if(command.trim().equals("stop"))
				initiateShutdown();
			else
				commandManager.executeCommand(this, command);
	}

	public void addPendingCommand(String command)
	{
		pendingCommands.add(command);
	}

	// getPlayerList
	public PlayerList func_184103_al()
	{
		return playerList;
	}

	// getCommandManager
	public CommandHandler func_71187_D()
	{
		return commandManager;
	}

	// getTickCounter
	public int func_71259_af()
	{
		return tickCounter;
	}

	// a server flag the report records
	public boolean func_71279_ae()
	{
		return false;
	}

	// callFromMainThread
	public <V> ListenableFuture<V> func_175586_a(Callable<V> callable)
	{
		if(Thread.currentThread() != serverThread)
		{
			ListenableFutureTask<V> task = ListenableFutureTask.create(callable);
			synchronized(futureTaskQueue)
			{
				futureTaskQueue.add(task);
			}
			return task;
		}
		try
		{
			return Futures.immediateFuture(callable.call());
		}
		catch(Exception e)
		{
			return Futures.immediateFailedFuture(e);
		}
	}

	public String func_70005_c_()
	{
		return "Server";
	}

	// the console: what is sent to it is printed
	public void func_145747_a(ITextComponent component)
	{
		System.out.println(component.getUnformattedText());
	}

	public boolean func_70003_b(int permLevel, String commandName)
	{
		return true;
	}

	public World func_130014_f_()
	{
		return field_71305_c[0];
	}

	public Entity func_174793_f()
	{
		return null;
	}

	public MinecraftServer func_184102_h()
	{
		return this;
	}
}
