// Stands in for Minecraft's BlockStone.
package net.minecraft.block;

public class BlockStone extends Block
{
}
