// Stands in for Minecraft's GlStateManager.
package net.minecraft.client.renderer;

public class GlStateManager
{
	public static boolean texture2D = true;

	// color
	public static void func_179131_c(float red, float green, float blue, float alpha)
	{
	}

	// disableTexture2D
	public static void func_179090_x()
	{
		texture2D = false;
	}

	// enableTexture2D
	public static void func_179098_w()
	{
		texture2D = true;
	}
}
