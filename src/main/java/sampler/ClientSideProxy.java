/*
 * Client-side SideProxy that answers from the running Minecraft client when called on the client
 * thread and otherwise falls back to the server defaults. Each thread-sensitive method checks
 * isClientThread, which compares the current thread to FmlMod.mainThread. Calls that must touch
 * the client from elsewhere, such as chat output, are wrapped and queued through execute and
 * submit with onClient set. Reflection reaches state the client does not expose: the chunk map,
 * the display-list counts and the file that GameSettings writes to.
 */
package sampler;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ChunkProviderClient;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.GLAllocation;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;

import org.lwjgl.opengl.GL11;

public class ClientSideProxy extends SideProxy {
	
	@Override
	public final World getWorld() {
		return Minecraft.func_71410_x().field_71441_e;
	}
	
	@Override
	public final void sendMessage(ITextComponent c) {
		final EntityPlayer player = Minecraft.func_71410_x().field_71439_g;
		// Off the client thread the call is queued through execute with onClient true, so the
		// player is used only on the client thread.
		if (isClientThread()) {
			player.func_145747_a(c);
		} else {
			execute(new ChatMessageTask(this, player, c), true);
		}
	}
	
	@Override
	public final World getWorldByDimension(final int dim) {
		if (isClientThread()) {
			final WorldClient world = Minecraft.func_71410_x().field_71441_e;
			// Only the one loaded client world can match; a null world or any other dimension
			// gives null.
			if (world != null && world.field_73011_w.getDimension() == dim) {
				return world;
			} else {
				return null;
			}
		} else {
			return super.getWorldByDimension(dim);
		}
	}
	
	@Override
	public final List getAllWorlds() {
		if (isClientThread()) {
			final WorldClient world = Minecraft.func_71410_x().field_71441_e;
			// Off the client thread the server's list is returned instead, which may hold several
			// worlds.
			return world == null ? Collections.<World>emptyList() : Collections.singletonList((World) world);
		} else {
			return super.getAllWorlds();
		}
	}
	
	@Override
	public final Collection getLoadedChunks(final World world) {
		if (world.func_72863_F() instanceof ChunkProviderClient) {
			try {
				Field f;
				try {
					// The field is tried under two names; if neither exists, the second
					// NoSuchFieldException reaches the outer catch.
					f = ChunkProviderClient.class.getDeclaredField("field_73236_b");
				} catch (final NoSuchFieldException e) {
					f = ChunkProviderClient.class.getDeclaredField("chunkMapping");
				}
				f.setAccessible(true);
				// The map's values view is returned, not a copy, so it follows later changes to
				// the provider's chunks.
				return ((Long2ObjectMap) ReflectionUtil.getValue(f, world.func_72863_F())).values();
			} catch (final Exception e) {
				// Any reflection failure is rethrown unchecked, so callers never get a partial
				// result here.
				throw new RuntimeException(e);
			}
		} else {
			return super.getLoadedChunks(world);
		}
	}
	
	@Override
	public final int getTickCounter() {
		if (isClientThread()) {
			return FmlMod.clientTicks;
		} else {
			return super.getTickCounter();
		}
	}
	
	@Override
	public final long getUpdateTime() {
		return FmlMod.renderTicks;
	}
	
	@Override
	public final Thread getClientThread() {
		return FmlMod.mainThread;
	}
	
	@Override
	public final Thread getMainThread() {
		return FmlMod.serverThread;
	}
	
	@Override
	public final boolean isClientThread() {
		if (Thread.currentThread() == FmlMod.mainThread) {
			return true;
		}
		return false;
	}
	
	@Override
	public final Future submit(final Callable<?> c, final boolean onClient) {
		if (onClient) {
			if (isClientThread()) {
				// Already on the client thread, the callable runs at once and the returned future
				// is already complete.
				return runNow(c);
			} else {
				// From any other thread the callable is queued with the client's func_152343_a and
				// runs later on the client thread.
				return Minecraft.func_71410_x().func_152343_a(c);
			}
		} else {
			// Server-side work goes to the base class, which runs it now or queues it on the
			// server.
			return super.submit(c, false);
		}
	}
	
	@Override
	public final int getDisplayListCount() {
		try {
			// The first declared field of type Map is taken as the count table; its Integer values
			// are summed, so values 3 and 5 give 8.
			for (Field f : GLAllocation.class.getDeclaredFields()) {
				if (f.getType() == Map.class) {
					f.setAccessible(true);
					final Map m = (Map) f.get(null);
					int count = 0;
					for (Integer i : (Collection<Integer>) m.values()) {
						count += i;
					}
					return count;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// -1 marks failure: no Map field was found or reading it threw.
		return -1;
	}
	
	@Override
	public final Map getOptions() {
		final Map map = new LinkedHashMap();
		
		final Field optionsFileField = ReflectionUtil.findField(GameSettings.class, File.class);
		
		final GameSettings settings = Minecraft.func_71410_x().field_71474_y;
		// The original options file is kept so the finally block can restore it even when saving
		// or reading fails.
		final File origOptions = (File) ReflectionUtil.getValue(optionsFileField, settings);
		File tmpFile = null;
		BufferedReader in = null;
		try {
			tmpFile = File.createTempFile("fctmp", "txt");
			
			// point the settings at a temporary file, save them there and read the result back
			ReflectionUtil.setValue(optionsFileField, settings, tmpFile);
			settings.func_74303_b();
			
			in = new BufferedReader(new FileReader(tmpFile));
			String line;
			while ((line = in.readLine()) != null) {
				// Only the first colon splits, so a line "key:a:b" stores key "key" with value
				// "a:b"; lines without a colon are skipped.
				final int sep = line.indexOf(':');
				if (sep != -1) {
					// The LinkedHashMap keeps keys in file order; a repeated key keeps its first
					// position but takes the last value.
					map.put(line.substring(0, sep).trim(), line.substring(sep + 1).trim());
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Restoring runs before cleanup so the settings point back at the real file whatever
			// happened above.
			ReflectionUtil.setValue(optionsFileField, settings, origOptions);
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException ignored) {}
			if (tmpFile != null && tmpFile.exists()) {
				tmpFile.delete();
			}
		}
		
		return map;
	}
	
	@Override
	public final File getGameDirectory() {
		return Minecraft.func_71410_x().field_71412_D;
	}
	
	@Override
	public final String[] getGlInfo() {
		if (isClientThread()) {
			// GL strings are read only on the client thread; other threads get the base class's
			// empty array.
			return new String[] { GL11.glGetString(GL11.GL_VENDOR), GL11.glGetString(GL11.GL_RENDERER), GL11.glGetString(GL11.GL_VERSION) };
		} else {
			return super.getGlInfo();
		}
	}
	
	@Override
	public final String getLanguage() {
		// Locale.ENGLISH keeps lower-casing independent of the default locale, where some locales
		// change letters such as "I".
		return Minecraft.func_71410_x().field_71474_y.field_74363_ab.toLowerCase(Locale.ENGLISH);
	}
	
	@Override
	public final boolean isPaused() {
		return Minecraft.func_71410_x().func_147113_T();
	}
}
