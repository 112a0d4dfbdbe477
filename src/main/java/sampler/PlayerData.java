package sampler;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.entity.player.EntityPlayerMP;

public class PlayerData {
	public Set players = Collections.emptySet();
	
	/**
	 * Weak keys let entries vanish once a player object is no longer referenced elsewhere.
	 */
	private static Map instances = new WeakHashMap();
	private static Set globalPlayers = Collections.newSetFromMap(new WeakHashMap());
	
	/**
	 * Returns null when no entry exists and create is false; guarded by the class lock.
	 */
	public static synchronized PlayerData forPlayer(final EntityPlayerMP player, final boolean create) {
		PlayerData data = (PlayerData) instances.get(player);
		if (data == null && create) {
			instances.put(player, data = new PlayerData());
		}
		return data;
	}
	
	public static Set getAllPlayers() {
		assert FmlMod.proxy.isOnMainThread();
		return globalPlayers;
	}
	
	public static void removePlayer(final EntityPlayerMP player) {
		assert FmlMod.proxy.isOnMainThread();
		synchronized (PlayerData.class) {
			instances.remove(player);
		}
		// globalPlayers is touched outside the lock, relying on callers being on the main thread.
		globalPlayers.remove(player);
	}
}
