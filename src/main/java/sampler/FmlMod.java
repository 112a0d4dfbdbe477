/*
 * Forge mod container that ties the sampler to the game's lifecycle. Class initialization
 * publishes the API object on the launch blackboard and creates the profiler. The constructor
 * records the instance and logger and starts startup sampling when the coremod settings ask for
 * it. FML lifecycle events (@Subscribe) arrive because registerBus registers this object, and game
 * events (@SubscribeEvent) arrive once onPreInit registers it on the Forge bus. Startup sampling
 * ends once and is exported to startup.nps: on server start when the side is the server, or else
 * on the first client tick where field_71456_v is set.
 */
package sampler;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.security.cert.Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.command.CommandHandler;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.launchwrapper.Launch;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.DummyModContainer;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.LoadController;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.MetadataCollection;
import net.minecraftforge.fml.common.ModContainer;
import net.minecraftforge.fml.common.ModMetadata;
import net.minecraftforge.fml.common.event.FMLConstructionEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerStartedEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;
import net.minecraftforge.fml.common.event.FMLServerStoppingEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent.PlayerLoggedOutEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.common.network.NetworkCheckHandler;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.handshake.HandshakeMessageHandler;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import sampler.api.SamplerPlugin;
import sampler.asm.Tweaker;

public class FmlMod extends DummyModContainer {

	/**
	 * Instance of this mod.
	 */
	private static FmlMod instance;
	
	/**
	 * Retrieves the instance of the mod loaded by FML.
	 *
	 * @return the instance.
	 */
	public static FmlMod getInstance() {
		return instance;
	}
    
    /**
     * Public Constructor.
     */
    public FmlMod() {
    	// createMetadata runs as the super argument, so it runs before instance and logger are
    	// assigned.
    	super(createMetadata());
    	
    	FmlMod.instance = this;
    	
    	FmlMod.logger = LogManager.getLogger("sampler");

		// Both the sampling and its shutdown hook are set up only when sampleStartup is enabled.
		if (Tweaker.getInstance().settings.sampleStartup) {
			StartupSampling.start();
			Runtime.getRuntime().addShutdownHook(new CleanupThread(this));
		}
	}
    
    /**
     * Reads mcmod.info beside Tweaker for the id "sampler". An IOException is logged through Log,
     * because logger is not assigned yet at this point, and an empty collection is used instead.
     * The map holds the name and version passed to getMetadataForId.
     */
    private static ModMetadata createMetadata() {
    	MetadataCollection mcl;
    	try (InputStream is = IoUtil.openResource(Tweaker.class, "mcmod.info")) {
    		mcl = MetadataCollection.from(is, "sampler");
		} catch (IOException ex) {
			Log.log(Log.level, "%s: %s", ex.getClass().getSimpleName(), ex.getMessage());
			mcl = new MetadataCollection();
		}
    	
    	Map<String, String> map = new HashMap<String, String>();

		map.put("name", "Sampling Performance Profiler");
		map.put("version", "1.82");
    	
		return mcl.getMetadataForId("sampler", map);
    }
    
	/**
	 * Instance of our primary profiler.
	 */
    public static Sampler profiler;
    
    
    @Override
    public List getDependencies() {
    	return getMetadata().dependencies;
    }
    
    @Override
    public Set getRequirements() {
    	return getMetadata().requiredMods;
	}
    
    @Override
    public Object getMod() {
    	return this;
    }
    
    @Override
    public boolean matches(Object mod) {
    	return mod == this;
    }
    
    @Override
    public File getSource() {
		
		Path path = IoUtil.getJarLocation(Tweaker.class);
		
		if (path != null)
		{
			return path.toFile();
		}
		
		return null;
    }
    
    @Override
    public boolean registerBus(EventBus bus, LoadController controller) {
    	// This registration is what delivers the @Subscribe lifecycle methods below.
    	bus.register(this);
    	return true;
    }
    
    @Override
    public Certificate getSigningCertificate() {
    	
		// Returns a certificate only when the code source carries exactly one; zero or several
		// give null.
		Certificate[] certs = Tweaker.class.getProtectionDomain().getCodeSource().getCertificates();
		
		if (certs != null && certs.length == 1) {
			return certs[0];
		}
		
		return null;
    }
    
    /**
     * These are created in onPreInit. The two client listeners stay null on a server.
     */
    public TickTimeTracker eventListener;
    public TickProfiler clientListener;
    public TpsOverlay renderListener;
    
    @Subscribe
    public void onPreInit(FMLPreInitializationEvent event) {
    	
		// Later handlers read Tweaker's settings and sampler, so pre-init stops here without it.
		if (Tweaker.getInstance() == null) {
			throw new RuntimeException("The coremod component of sampler isn't loaded.");
		}
        
		eventListener = new TickTimeTracker();

		// This enables the @SubscribeEvent tick and logout handlers.
		MinecraftForge.EVENT_BUS.register(this);

        if (ByteFormatter.getSide().isClient()) {
			clientListener = new TickProfiler();
			renderListener = new TpsOverlay();
			
			ClientCommandHandler.instance.func_71560_a(new ClientSamplerCommand());
			
			// The test command is added only when the INDEV system property is set, to any value.
			if (System.getProperty("INDEV") != null) {
				ClientCommandHandler.instance.func_71560_a(new SamplerTestCommand(true));
			}
        }
        
        // The proxy is loaded by class name, so ClientSideProxy is only loaded on the client. Any
        // failure aborts pre-init as a RuntimeException.
        try {
					if (ByteFormatter.getSide().isClient()) {
                    proxy = (SideProxy)Class.forName("sampler.ClientSideProxy").newInstance();
					} else {
                    proxy = (SideProxy)Class.forName("sampler.SideProxy").newInstance();
					}
        } catch(Exception e) {
                throw new RuntimeException(e);
        }
        
        channel = new PacketChannel();
        mainThread = Thread.currentThread();
        
        loadPlugins();
    }
    
	/**
	 * Iterates over the provided plugins, and allows them to load any necessary changes.
	 */
	private static void loadPlugins()
	{
		// Each SamplerPlugin found by ServiceLoader is loaded in discovery order, and an exception
		// from load() propagates out of pre-init.
		for (SamplerPlugin plugin : ServiceLoader.load(SamplerPlugin.class))
		{
			plugin.load();
		}
	}
    
    @Subscribe
    public void onServerStarting(FMLServerStartingEvent event) {
    	event.registerServerCommand(new SamplerCommandBase());
    	
		if (System.getProperty("INDEV") != null) {
			event.registerServerCommand(new SamplerTestCommand(false));
		}
		
		serverThread = Thread.currentThread();
    }
    
    @Subscribe
    public void onServerStarted(FMLServerStartedEvent event) {
		// On the client, startup sampling is stopped from onClientTick instead.
		if (ByteFormatter.getSide().isServer()) {
			stopStartupSampling();
		}
    	
    	if (Tweaker.getInstance().settings.registerTpsCommand) {
			((CommandHandler) FMLCommonHandler.instance().getMinecraftServerInstance().func_71187_D()).func_71560_a(new TpsCommand());
    	}
    	
    	Watchdog.start();
    }
    
    @Subscribe
    public void onServerStopping(FMLServerStoppingEvent e) {
    	Sampler sampler = Tweaker.getInstance().sampling;
        if (sampler != null)
			sampler.stop();
        
        Watchdog.stop();
    }

	/**
	 * Counts client ticks, each one once, because only the START phase increments the counter.
	 */
	static int clientTicks;

    @SideOnly(Side.CLIENT)
    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Each tick fires both START and END, so acting on START alone handles it once.
        if (event.phase != TickEvent.Phase.START) {
			return;
		}
		
		// This condition holds on every tick once field_71456_v is set, but stopStartupSampling
		// acts only the first time.
		if (Minecraft.func_71410_x().field_71456_v != null) {
			stopStartupSampling();
		}

		clientTicks++;
    }
	
	@SubscribeEvent
	public void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.START) {
			return;
		}
		
		// The watchdog is signalled at the start of each server tick.
		Watchdog.interruptWatchdog();
	}
    
	static long renderTicks;

    @SideOnly(Side.CLIENT)
    @SubscribeEvent
    public void onRenderTick(TickEvent.RenderTickEvent event) {
        if (event.phase != TickEvent.Phase.START) {
			return;
		}
		
		renderTicks++;
    }
    
    @Subscribe
    public void onConstruction(FMLConstructionEvent event) {
        NetworkRegistry.INSTANCE.register(this, getClass(), null, event.getASMHarvestedData());
    }
    
	/**
	 * Set in onPreInit and onServerStarting respectively, and null before those events.
	 */
	static Thread mainThread;
	static Thread serverThread;
    
    /**
     * Matches major.minor with an optional .patch. For example, "1.82" gives groups 1 and 82; only
     * the first two groups are read.
     */
    private static final Pattern VERSION_PATTERN;
    
	public static SideProxy proxy;
    
	public static PacketChannel channel;

    /**
     * Every path returns true, so no connection is refused here. The check only decides whether to
     * register a WorldJoinListener.
     */
    @NetworkCheckHandler
    public boolean checkNetwork(Map<String, String> map, Side side) {
        if (side != Side.SERVER) {
			return true;
		}
		
		// A null channel means pre-init has not run yet.
		if (channel == null) {
			return true;
		}
		
		// only react when called from within the FML handshake
		boolean isFML = false;
		for (StackTraceElement el: Thread.currentThread().getStackTrace()) {
			if (el.getClassName().equals(HandshakeMessageHandler.class.getName())) {
				isFML = true;
				break;
			}
		}
		
		if (!isFML) {
			return true;
		}
		
        // The level is reset to 0, 0 before the peer's version is examined, so a peer without a
        // usable version leaves it there.
        channel.setLevel(0, 0);
        
        String ver = map.get("sampler");
        
        if (ver == null) {
			return true;
		}
		
		Matcher m = VERSION_PATTERN.matcher(ver);
		
		if (!m.matches()) {
			return true;
		}
		
		// The digit groups are unbounded, so a very long number throws NumberFormatException.
		int major = Integer.valueOf(m.group(1));
		int minor = Integer.valueOf(m.group(2));
		
		// Versions up to 1.26 get no listener: "1.26" returns here, while "1.27.3" (1, 27) and
		// "2.0" carry on.
		if (major < 1 || major == 1 && minor <= 26) {
			return true;
		}
        
        // The listener is registered while this container is set as the active one, and the
        // previous container is restored afterwards.
        ModContainer active = Loader.instance().activeModContainer();
        Loader.instance().setActiveModContainer(this);
        MinecraftForge.EVENT_BUS.register(new WorldJoinListener(major, minor));
        Loader.instance().setActiveModContainer(active);
        
        return true;
    }
    
    @SubscribeEvent
    public void onPlayerLoggedOut(PlayerLoggedOutEvent event) {
    	// Only EntityPlayerMP players are removed from PlayerData.
    	if (event.player instanceof EntityPlayerMP) {
    		PlayerData.removePlayer((EntityPlayerMP) event.player);
    	}
    }
    
    /**
     * Logger instance
     */
    public static Logger logger;
    
	/**
	 * Makes stopStartupSampling run its body only once per container.
	 */
	private boolean startupPending = true;
   
	private void stopStartupSampling() {
		if (!startupPending) {
			return;
		}
		
		startupPending = false;

		Sampler sampler = Tweaker.getInstance().sampling;
		
		if (sampler != null) {
			sampler.stop();

			logger.info("startup sampling stopped");
            
            try {
				// The path is relative, so the file is written to the working directory. An export
				// failure is logged and the sampler is still reset.
				sampler.export(new File("startup.nps"));
            } catch (IOException | ExportException ex) {
                logger.warn("Startup sample export failed.", ex);
            }
            
			sampler.reset();
		}
	}

    static {
        // Runs at class initialization, before the constructor.
        Launch.blackboard.put("sampler-api", new SamplerApiImpl());
        VERSION_PATTERN = Pattern.compile("^(\\d+)\\.(\\d+)(?:\\.(\\d+))?$");
        profiler = Sampler.create();
    }
    
    
}
