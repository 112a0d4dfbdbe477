// Stands in for Forge's RegistryManager: the active registries, here the blocks.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.util.ResourceLocation;

/**
 * Holds only the block registry, built once when ACTIVE is created.
 */
public class RegistryManager
{
	public static final RegistryManager ACTIVE = new RegistryManager();
	private final Map<ResourceLocation, ForgeRegistry<?>> registries = new LinkedHashMap<ResourceLocation, ForgeRegistry<?>>();

	private RegistryManager()
	{
		registries.put(new ResourceLocation("minecraft:blocks"), Block.registerBlocks());
	}

	public ForgeRegistry<?> getRegistry(ResourceLocation key)
	{
		return registries.get(key);
	}
}
