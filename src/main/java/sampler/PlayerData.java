/*
 * Keeps per-player state and a set of subscribed players, both held weakly so an entry goes away
 * once its player object is collected. Lookups through forPlayer lock the class; getSubscribers
 * and removePlayer assert they run on the main thread.
 */
package sampler;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.entity.player.EntityPlayerMP;

public class PlayerData {
	/**
	 * Starts as the shared immutable empty set; a caller must assign a new set to allow methods.
	 */
	public Set allowedMethods = Collections.emptySet();
	
	private static Map instances = new WeakHashMap();
	private static Set subscribers = Collections.newSetFromMap(new WeakHashMap());
	
	/**
	 * With create false a player without an entry yields null; with create true an entry is made
	 * once and reused.
	 */
	public static synchronized PlayerData forPlayer(final EntityPlayerMP player, final boolean create) {
		PlayerData data = (PlayerData) instances.get(player);
		if (data == null && create) {
			instances.put(player, data = new PlayerData());
		}
		return data;
	}
	
	public static Set getSubscribers() {
		assert FmlMod.proxy.isOnMainThread();
		return subscribers;
	}
	
	public static void removePlayer(final EntityPlayerMP player) {
		assert FmlMod.proxy.isOnMainThread();
		synchronized (PlayerData.class) {
			instances.remove(player);
		}
		// subscribers is touched outside the lock, relying on callers being on the main thread.
		subscribers.remove(player);
	}
}
