/*
 * Implements the sampler API: version info, task scheduling through FmlMod.proxy, per-key event
 * listener lists and per-world statistics. Listeners live in a static concurrent map of
 * copy-on-write lists that every instance shares. registerEvent and getListeners both create a
 * key's list lazily with putIfAbsent, so concurrent callers all end up with one list. The objects
 * that getDimensions returns come from the proxy's world list and are cast back to World by the
 * per-dimension methods.
 */
package sampler;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;

import net.minecraft.world.World;
import net.minecraft.world.WorldProvider;
import net.minecraft.world.gen.ChunkProviderServer;

import sampler.api.EventRegistry.IntegerEventConsumer;
import sampler.api.SamplerApi;

final class SamplerApiImpl implements SamplerApi {
	public final int getApiVersion() {
		return 1;
	}

	public final String getSamplerVersion() {
		return "1.82";
	}

	public final boolean isClient() {
		return ByteFormatter.getSide().isClient();
	}

	public final Future schedule(Callable task, boolean server) {
		return FmlMod.proxy.submit(task, !server);
	}

	public final void registerEvent(String key, IntegerEventConsumer consumer) {
		List listeners = (List)eventListeners.get(key);
		if (listeners == null) {
			List list = new CopyOnWriteArrayList(Collections.singletonList(consumer));
			// If another thread stored a list first, putIfAbsent returns it and the consumer is
			// appended to that list. If this list won, the consumer is already in it.
			listeners = (List)eventListeners.putIfAbsent(key, list);
			if (listeners == null) {
				return;
			}
		}

		listeners.add(consumer);
	}

	public final boolean deregisterEvent(String key, IntegerEventConsumer consumer) {
		List listeners = (List)eventListeners.get(key);
		// Removes only one occurrence, so a consumer registered twice stays registered once.
		return listeners == null ? false : listeners.remove(consumer);
	}

	public final long getIntegerStat(String name) {
		throw new IllegalArgumentException("invalid/unknown key: " + name);
	}

	public final double getFractionalStat(String name) {
		throw new IllegalArgumentException("invalid/unknown key: " + name);
	}

	public final Object[] getDimensions() {
		return FmlMod.proxy.getAllWorlds().toArray();
	}

	public final String getDimensionName(Object dimension) {
		WorldProvider provider = ((World)dimension).field_73011_w;
		// Produces text such as "name (0)" from the provider's type name and dimension id.
		return String.format("%s (%d)", new Object[]{provider.func_186058_p().func_186065_b(), provider.getDimension()});
	}

	public final long getIntegerStat(Object dimension, String name) {
		World world = (World)dimension;
		switch (name) {
			case "chunkCount":
				// The cast expects the world's chunk provider to be a ChunkProviderServer; any
				// other provider throws ClassCastException.
				return (long)((ChunkProviderServer)world.func_72863_F()).func_73152_e();
			case "entityCount":
				return (long)world.field_72996_f.size();
			case "playerCount":
				return (long)world.field_73010_i.size();
			case "tickingTileEntityCount":
				return (long)world.field_175730_i.size();
			case "totalTileEntityCount":
				return (long)world.field_147482_g.size();
			default:
				throw new IllegalArgumentException("invalid/unknown key: " + name);
		}
	}

	public final double getFractionalStat(Object dimension, String name) {
		throw new IllegalArgumentException("invalid/unknown key: " + name);
	}

	public static List getListeners(String key) {
		List listeners = (List)eventListeners.get(key);
		// Never returns null. An empty list is created and stored, so later registrations for the
		// key land in the same list the caller holds.
		if (listeners == null) {
			listeners = new CopyOnWriteArrayList();
			List list = (List)eventListeners.putIfAbsent(key, listeners);
			if (list != null) {
				return list;
			}
		}

		return listeners;
	}

	private static Map eventListeners = new ConcurrentHashMap();
}
