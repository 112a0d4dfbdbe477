// Stands in for FML's FMLEventChannel: a named mod channel whose messages are posted to its listeners.
package net.minecraftforge.fml.common.network;

import net.minecraftforge.fml.common.eventhandler.EventBus;
import net.minecraftforge.fml.common.network.internal.FMLProxyPacket;

public class FMLEventChannel
{
	final String name;
	private final EventBus eventBus = new EventBus();

	FMLEventChannel(String name)
	{
		this.name = name;
	}

	public void register(Object listener)
	{
		eventBus.register(listener);
	}

	public void post(FMLNetworkEvent event)
	{
		eventBus.post(event);
	}

	// The client side of the stand-in carries these to the server.
	public void sendToServer(FMLProxyPacket packet)
	{
		throw new UnsupportedOperationException("no client connection in the stand-in");
	}
}
