// Stands in for FML's HandshakeMessageHandler: the server sends its mod list on "FML|HS", the client hands it to
// each mod's @NetworkCheckHandler.
package net.minecraftforge.fml.common.network.handshake;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.PacketBuffer;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.ModContainer;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.internal.FMLProxyPacket;
import net.minecraftforge.fml.relauncher.Side;

public class HandshakeMessageHandler
{
	public static final String CHANNEL = "FML|HS";

	// "modid=version" lines
	public static FMLProxyPacket modList()
	{
		// Sent as plain UTF-8 text, unlike FML's binary mod-list message.
		StringBuilder list = new StringBuilder();
		for(ModContainer mod : Loader.instance().getModList())
			list.append(mod.getModId()).append('=').append(mod.getVersion()).append('\n');
		return new FMLProxyPacket(new PacketBuffer(Unpooled.copiedBuffer(list, StandardCharsets.UTF_8)), CHANNEL);
	}

	public static void channelRead(ByteBuf payload) throws Exception
	{
		Map<String, String> mods = new HashMap<String, String>();
		for(String line : payload.toString(StandardCharsets.UTF_8).split("\n"))
			if(line.contains("="))
				mods.put(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
		// Each check's result is ignored, so a mismatch never refuses the connection as FML's
		// handshake does.
		for(Map.Entry<Object, Method> check : NetworkRegistry.INSTANCE.checkHandlers.entrySet())
			check.getValue().invoke(check.getKey(), mods, Side.SERVER);
	}
}
