// Stands in for Minecraft's PacketBuffer (a plain wrapper here, not itself a ByteBuf).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class PacketBuffer
{
	private final ByteBuf buf;

	public PacketBuffer(ByteBuf buf)
	{
		this.buf = buf;
	}

	public ByteBuf unwrap()
	{
		return buf;
	}

	// readVarInt
	public int func_150792_a()
	{
		int value = 0, shift = 0;
		byte b;
		do
		{
			b = buf.readByte();
			value |= (b & 0x7F) << shift;
			shift += 7;
			if(shift > 35)
				throw new RuntimeException("VarInt too big");
		}
		while((b & 0x80) != 0);
		return value;
	}
}
