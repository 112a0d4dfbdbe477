// Stands in for FML's FMLCommonHandler.
package net.minecraftforge.fml.common;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.relauncher.FMLLaunchHandler;
import net.minecraftforge.fml.relauncher.Side;

public class FMLCommonHandler
{
	private static final FMLCommonHandler INSTANCE = new FMLCommonHandler();
	private MinecraftServer server;

	public static FMLCommonHandler instance()
	{
		return INSTANCE;
	}

	public void onServerStart(MinecraftServer server)
	{
		this.server = server;
	}

	public MinecraftServer getMinecraftServerInstance()
	{
		return server;
	}

	public Side getSide()
	{
		return FMLLaunchHandler.side();
	}

	public String getModName()
	{
		// Fixed here; FML may append a snooper branding name.
		return "fml,forge";
	}
}
