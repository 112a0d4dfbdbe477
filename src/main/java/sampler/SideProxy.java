/*
 * Server-side defaults for the proxy interface that ClientSideProxy overrides. World, chunk, tick
 * and option queries go to the running Minecraft server, DimensionManager or reflection on the
 * dedicated server's PropertyManager. Work is routed by submit: it runs at once on the main thread
 * and is otherwise queued on the server, and asking for the client here throws. Client-only
 * queries return fixed values: no client thread, zero display lists, an empty GL info array,
 * "en_us" and never paused.
 */
package sampler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.gen.ChunkProviderServer;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.fml.common.FMLCommonHandler;

public class SideProxy {
	public World getWorld() {
		// There is no single world on this side, so callers must use getWorldByDimension or
		// getAllWorlds.
		throw new UnsupportedOperationException();
	}
	
	public void sendMessage(ITextComponent c) {
		throw new UnsupportedOperationException();
	}
	
	public World getWorldByDimension(final int dim) {
		return DimensionManager.getWorld(dim);
	}
	
	public List getAllWorlds() {
		final WorldServer[] worldArr = FMLCommonHandler.instance().getMinecraftServerInstance().field_71305_c;
		// The server's world array is copied into a new list, so changes to the list do not reach
		// the server.
		final List worlds = new ArrayList(worldArr.length);
		for (final WorldServer world : worldArr) {
			worlds.add(world);
		}
		return worlds;
	}
	
	public Collection getLoadedChunks(final World world) {
		if (world.func_72863_F() instanceof ChunkProviderServer) {
			return ((ChunkProviderServer) world.func_72863_F()).func_189548_a();
		}
		// Providers other than ChunkProviderServer give null, not an empty collection.
		return null;
	}
	
	public int getTickCounter() {
		return FMLCommonHandler.instance().getMinecraftServerInstance().func_71259_af();
	}
	
	public long getUpdateTime() {
		return 0;
	}
	
	public Thread getClientThread() {
		return null;
	}
	
	public Thread getMainThread() {
		// Falls back to FmlMod.mainThread when no server thread is set; ClientSideProxy returns
		// serverThread with no fallback, so there a null serverThread makes isOnMainThread false
		// on every thread.
		final Thread svThread = FmlMod.serverThread;
		if (svThread != null) {
			return svThread;
		} else {
			return FmlMod.mainThread;
		}
	}
	
	public boolean isClientThread() {
		return false;
	}
	
	public final boolean isOnMainThread() {
		if (Thread.currentThread() == getMainThread()) {
			return true;
		}
		return false;
	}
	
	public final void execute(final Runnable r, final boolean onClient) {
		// Executors.callable wraps the Runnable so it returns null; the Future is discarded, so
		// failures are not reported to the caller.
		submit(Executors.callable(r), onClient);
	}
	
	public Future submit(final Callable<?> c, final boolean onClient) {
		if (onClient) {
			throw new IllegalStateException("not applicable serverside");
		}
		// Running directly on the main thread avoids queuing a task that the same thread would
		// only pick up later.
		if (isOnMainThread()) {
			return runNow(c);
		} else {
			return FMLCommonHandler.instance().getMinecraftServerInstance().func_175586_a(c);
		}
	}
	
	/**
	 * The task runs on the calling thread before returning; an exception is kept inside the future
	 * and rethrown by get as ExecutionException.
	 */
	protected static Future runNow(final Callable<?> c) {
		final FutureTask f = new FutureTask(c);
		f.run();
		return f;
	}
	
	public int getDisplayListCount() {
		return 0;
	}
	
	public Map getOptions() {
		// Both classes are found by name, and the first field of each matching type is read; this
		// works only on a dedicated server.
		final Object serverConfig = ReflectionUtil.getValue(ReflectionUtil.findField(ReflectionUtil.forName("net.minecraft.server.dedicated.DedicatedServer"), ReflectionUtil.forName("net.minecraft.server.dedicated.PropertyManager")), FMLCommonHandler.instance().getMinecraftServerInstance());
		final Properties props = (Properties) ReflectionUtil.getValue(ReflectionUtil.findField(ReflectionUtil.forName("net.minecraft.server.dedicated.PropertyManager"), Properties.class), serverConfig);
		final Map map = new HashMap(props.size());
		for (final Map.Entry<Object, Object> entry : props.entrySet()) {
			// Every key and value is cast to String; a non-String entry throws ClassCastException.
			map.put((String) entry.getKey(), (String) entry.getValue());
		}
		return map;
	}
	
	public File getGameDirectory() {
		// A relative path, resolved against the process working directory.
		return new File(".");
	}
	
	public String[] getGlInfo() {
		return new String[0];
	}
	
	public String getLanguage() {
		return "en_us";
	}
	
	public boolean isPaused() {
		return false;
	}
}
