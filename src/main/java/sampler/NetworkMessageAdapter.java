/*
 * MessageHandler that casts each value to NetworkMessageListener and passes it the stored
 * NetworkManager; any other type throws ClassCastException.
 */
package sampler;

import net.minecraft.network.NetworkManager;

final class NetworkMessageAdapter implements MessageHandler {
	private NetworkManager manager;
	NetworkMessageAdapter(final NetworkManager manager) {
		this.manager = manager;
	}
	@Override
	public final void accept(Object v) {
		((NetworkMessageListener) v).handle(this.manager);
	}
}
