// Stands in for FML's Loader: it constructs the coremods' containers and posts the lifecycle events to them.
package net.minecraftforge.fml.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.common.eventbus.EventBus;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.common.LoaderState.ModState;
import net.minecraftforge.fml.common.event.FMLConstructionEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerStartedEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;
import net.minecraftforge.fml.common.event.FMLServerStoppingEvent;
import net.minecraftforge.fml.relauncher.FMLInjectionData;

public class Loader
{
	private static final Loader instance = new Loader();
	private final List<ModContainer> mods = new ArrayList<ModContainer>();
	private final Map<ModContainer, EventBus> buses = new HashMap<ModContainer, EventBus>();
	private final Map<ModContainer, ModState> states = new HashMap<ModContainer, ModState>();
	private ModContainer active;
	private Throwable error;

	public static Loader instance()
	{
		return instance;
	}

	public void loadMods() throws Exception
	{
		// Only the containers named in the injection data are built; no mod files are scanned,
		// unlike FML.
		for(String name : FMLInjectionData.containers)
		{
			ModContainer mod = (ModContainer)Class.forName(name, true, getClass().getClassLoader()).newInstance();
			EventBus bus = new EventBus((e, context) -> error = e);
			if(mod.registerBus(bus, new LoadController()))
			{
				mods.add(mod);
				buses.put(mod, bus);
				System.out.println("Loaded mod " + mod.getModId() + " {" + mod.getVersion() + "} [" + mod.getName() + "]");
			}
		}
		post(new FMLConstructionEvent(), ModState.CONSTRUCTED);
		// Pre-initialization is posted here too; FML's Loader posts it from a separate call.
		post(new FMLPreInitializationEvent(), ModState.PREINITIALIZED);
	}

	public void serverStarting(MinecraftServer server)
	{
		post(new FMLServerStartingEvent(server), ModState.AVAILABLE);
	}

	public void serverStarted()
	{
		post(new FMLServerStartedEvent(), ModState.AVAILABLE);
	}

	public void serverStopping()
	{
		post(new FMLServerStoppingEvent(), ModState.AVAILABLE);
	}

	// A handler's exception stops the loading, as FML's LoadController does.
	private void post(Object event, ModState state)
	{
		for(ModContainer mod : mods)
		{
			active = mod;
			buses.get(mod).post(event);
			states.put(mod, state);
			if(error != null)
				throw new RuntimeException("Mod " + mod.getModId() + " failed on " + event.getClass().getSimpleName(), error);
		}
		active = null;
	}

	public List<ModContainer> getModList()
	{
		// Returns the live list, unlike FML, which returns an immutable copy.
		return mods;
	}

	public ModState getModState(ModContainer mod)
	{
		return states.get(mod);
	}

	public ModContainer activeModContainer()
	{
		return active;
	}

	public void setActiveModContainer(ModContainer mod)
	{
		active = mod;
	}
}
