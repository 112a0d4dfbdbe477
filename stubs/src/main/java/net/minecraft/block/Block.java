// Stands in for Minecraft's Block.
package net.minecraft.block;

import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.IForgeRegistryEntry;

public class Block implements IForgeRegistryEntry<Block>
{
	/**
	 * Registers only six blocks, far fewer than the real game, and returns them.
	 */
	public static ForgeRegistry<Block> registerBlocks()
	{
		ForgeRegistry<Block> blocks = new ForgeRegistry<Block>();
		blocks.register(0, "minecraft:air", new Block());
		blocks.register(1, "minecraft:stone", new BlockStone());
		blocks.register(2, "minecraft:grass", new Block());
		blocks.register(3, "minecraft:dirt", new Block());
		blocks.register(4, "minecraft:cobblestone", new Block());
		// a block another mod adds
		blocks.register(5, "examplemod:example_block", new Block());
		return blocks;
	}
}
