// Stands in for Minecraft's SPacketEnableCompression: the server's compression threshold; both ends compress from here on.
package net.minecraft.network.login.server;

import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.network.Packet;
import net.minecraft.network.PacketBuffer;

public class SPacketEnableCompression implements Packet<NetHandlerPlayClient>
{
	private int threshold;

	public SPacketEnableCompression()
	{
	}

	public SPacketEnableCompression(int threshold)
	{
		this.threshold = threshold;
	}

	public void func_148837_a(PacketBuffer buf)
	{
		threshold = buf.func_150792_a();
	}

	public void func_148840_b(PacketBuffer buf)
	{
		buf.func_150787_b(threshold);
	}

	public void func_148833_a(NetHandlerPlayClient handler)
	{
		handler.func_147298_b().func_179289_a(threshold);
	}
}
