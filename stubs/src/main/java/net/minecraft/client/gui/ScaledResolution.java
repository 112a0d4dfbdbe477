// Stands in for Minecraft's ScaledResolution: an 854x480 window at scale 2.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class ScaledResolution
{
	public ScaledResolution(Minecraft client)
	{
	}

	// getScaleFactor
	public int func_78325_e()
	{
		return 2;
	}

	// getScaledWidth
	public int func_78326_a()
	{
		return 427;
	}

	// getScaledHeight
	public int func_78328_b()
	{
		return 240;
	}
}
