// Stands in for Minecraft's BufferBuilder: it only counts the vertices it is given, by color.
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.renderer.vertex.VertexFormat;

public class BufferBuilder
{
	public int vertexCount;
	// 0xrrggbbaa -> vertices
	public final Map<Integer, Integer> colors = new TreeMap<Integer, Integer>();
	private int color;

	// begin
	public void func_181668_a(int mode, VertexFormat format)
	{
		vertexCount = 0;
		colors.clear();
	}

	// pos
	public BufferBuilder func_181662_b(double x, double y, double z)
	{
		return this;
	}

	// color
	public BufferBuilder func_181669_b(int red, int green, int blue, int alpha)
	{
		color = red << 24 | green << 16 | blue << 8 | alpha;
		return this;
	}

	// endVertex
	public void func_181675_d()
	{
		vertexCount++;
		colors.merge(color, 1, Integer::sum);
	}
}
