/*
 * Reacts to each new network connection by attaching packet tracking hooks, but only when the
 * tracker accepts that connection's direction.
 */
package sampler;

import net.minecraft.network.NetworkManager;

final class ConnectionListener implements NetworkMessageListener
{
	private final PacketTracker tracker;
	
	ConnectionListener(PacketTracker tracker)
	{
		this.tracker = tracker;
	}
	
	@Override
	public final void handle(NetworkManager connection)
	{
		if(tracker.accepts(connection.getDirection()))
			PacketTrackerHooks.attachHooks(connection, tracker);
	}
}
