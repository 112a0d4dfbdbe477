// Stands in for Minecraft's DedicatedServer: the server side's launch target.
package net.minecraft.server.dedicated;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import net.minecraft.launchwrapper.Launch;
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
		System.out.println("Done! Type a command, or stop.");
		return true;
	}

	protected void systemExitNow()
	{
		System.exit(0);
	}
}
