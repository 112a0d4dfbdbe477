// Stands in for Minecraft's ResourceLocation.
package net.minecraft.util;

public class ResourceLocation implements Comparable<ResourceLocation>
{
	private final String namespace, path;

	public ResourceLocation(String name)
	{
		// Unlike Minecraft's, no lowercasing is done here.
		int i = name.indexOf(':');
		namespace = i < 0 ? "minecraft" : name.substring(0, i);
		path = name.substring(i + 1);
	}

	// getNamespace
	public String func_110624_b()
	{
		return namespace;
	}

	public String toString()
	{
		return namespace + ":" + path;
	}

	public boolean equals(Object o)
	{
		return o instanceof ResourceLocation && toString().equals(o.toString());
	}

	public int hashCode()
	{
		return toString().hashCode();
	}

	public int compareTo(ResourceLocation o)
	{
		return toString().compareTo(o.toString());
	}
}
