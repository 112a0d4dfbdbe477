/*
 * Callback given a NetworkManager, as invoked through NetworkMessageAdapter.
 */
package sampler;

import net.minecraft.network.NetworkManager;

public interface NetworkMessageListener {
	void handle(final NetworkManager manager);
}
