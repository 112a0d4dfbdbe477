// Stands in for FML's FMLNetworkEvent: a mod channel's message arriving.
package net.minecraftforge.fml.common.network;

import net.minecraft.network.INetHandler;
import net.minecraftforge.fml.common.eventhandler.Event;
import net.minecraftforge.fml.common.network.internal.FMLProxyPacket;

/**
 * Not generic and has no side or connection, unlike FML's; only the custom-packet events exist
 * here.
 */
public class FMLNetworkEvent extends Event
{
	private final INetHandler handler;
	private final FMLProxyPacket packet;

	public FMLNetworkEvent(INetHandler handler, FMLProxyPacket packet)
	{
		this.handler = handler;
		this.packet = packet;
	}

	public INetHandler getHandler()
	{
		return handler;
	}

	public FMLProxyPacket getPacket()
	{
		return packet;
	}

	public static class ServerCustomPacketEvent extends FMLNetworkEvent
	{
		public ServerCustomPacketEvent(INetHandler handler, FMLProxyPacket packet)
		{
			super(handler, packet);
		}
	}

	public static class ClientCustomPacketEvent extends FMLNetworkEvent
	{
		public ClientCustomPacketEvent(INetHandler handler, FMLProxyPacket packet)
		{
			super(handler, packet);
		}
	}
}
