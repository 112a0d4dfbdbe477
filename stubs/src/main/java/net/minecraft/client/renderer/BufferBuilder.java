// Stands in for Minecraft's BufferBuilder: it only counts the vertices it is given.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.vertex.VertexFormat;

public class BufferBuilder
{
	public int vertexCount;

	// begin
	public void func_181668_a(int mode, VertexFormat format)
	{
		vertexCount = 0;
	}

	// pos
	public BufferBuilder func_181662_b(double x, double y, double z)
	{
		return this;
	}

	// color
	public BufferBuilder func_181669_b(int red, int green, int blue, int alpha)
	{
		return this;
	}

	// endVertex
	public void func_181675_d()
	{
		vertexCount++;
	}
}
