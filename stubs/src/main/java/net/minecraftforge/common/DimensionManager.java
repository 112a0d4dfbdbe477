// Stands in for Forge's DimensionManager.
package net.minecraftforge.common;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.FMLCommonHandler;

public class DimensionManager
{
	public static WorldServer getWorld(int id)
	{
		MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
		// Forge looks the id up in a map instead.
		if(server != null)
			for(WorldServer world : server.field_71305_c)
				if(world.field_73011_w.getDimension() == id)
					return world;
		return null;
	}
}
