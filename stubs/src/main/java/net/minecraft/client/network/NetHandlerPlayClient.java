// Stands in for Minecraft's NetHandlerPlayClient.
package net.minecraft.client.network;

import net.minecraft.network.INetHandler;
import net.minecraft.network.NetworkManager;

public class NetHandlerPlayClient implements INetHandler
{
	private final NetworkManager netManager;

	public NetHandlerPlayClient(NetworkManager netManager)
	{
		this.netManager = netManager;
	}

	// getNetworkManager
	public NetworkManager func_147298_b()
	{
		return netManager;
	}
}
