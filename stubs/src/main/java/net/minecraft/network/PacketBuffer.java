// Stands in for Minecraft's PacketBuffer (a plain wrapper here, not itself a ByteBuf).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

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

	// writeVarInt
	public PacketBuffer func_150787_b(int value)
	{
		for(; (value & ~0x7F) != 0; value >>>= 7)
			buf.writeByte(value & 0x7F | 0x80);
		buf.writeByte(value);
		return this;
	}

	// readString: its UTF-8 length as a VarInt, then the bytes
	public String func_150789_c(int maxLength)
	{
		int length = func_150792_a();
		String text = buf.toString(buf.readerIndex(), length, StandardCharsets.UTF_8);
		buf.skipBytes(length);
		return text;
	}

	// writeString
	public PacketBuffer func_180714_a(String text)
	{
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		func_150787_b(bytes.length);
		buf.writeBytes(bytes);
		return this;
	}
}
