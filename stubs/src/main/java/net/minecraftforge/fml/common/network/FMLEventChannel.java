// Stands in for FML's FMLEventChannel: a named mod channel whose messages are posted to its listeners.
package net.minecraftforge.fml.common.network;

import net.minecraft.client.Minecraft;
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

	// on the client's connection
	public void sendToServer(FMLProxyPacket packet)
	{
		Minecraft.func_71410_x().func_147114_u().func_147298_b().func_179288_a(packet, null);
	}
}
