// Stands in for Minecraft's Tessellator: it counts the draws and, at most once a second, prints what the last
// one held when that changed.
package net.minecraft.client.renderer;

import java.util.Map;

public class Tessellator
{
	private static final Tessellator INSTANCE = new Tessellator();
	private final BufferBuilder buffer = new BufferBuilder();
	public int draws;
	private String last = "";
	private long lastPrint;

	// getInstance
	public static Tessellator func_178181_a()
	{
		return INSTANCE;
	}

	// getBuffer
	public BufferBuilder func_178180_c()
	{
		return buffer;
	}

	// draw
	public void func_78381_a()
	{
		draws++;
		String drawn = buffer.vertexCount + " vertices";
		for(Map.Entry<Integer, Integer> color : buffer.colors.entrySet())
			drawn += String.format(", %d #%08x", color.getValue(), color.getKey());
		if(!drawn.equals(last) && System.currentTimeMillis() - lastPrint >= 1000)
		{
			System.out.println("[Render] draw " + draws + ": " + drawn);
			last = drawn;
			lastPrint = System.currentTimeMillis();
		}
	}
}
