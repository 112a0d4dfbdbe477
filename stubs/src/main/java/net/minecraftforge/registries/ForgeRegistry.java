// Stands in for Forge's ForgeRegistry.
package net.minecraftforge.registries;

import java.util.BitSet;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

import net.minecraft.util.ResourceLocation;

/**
 * Maps entries both by ID and by name; unknown keys give null or -1 here, where Forge falls back
 * to a set default value.
 */
public class ForgeRegistry<V extends IForgeRegistryEntry<V>>
{
	private final BiMap<Integer, V> ids = HashBiMap.create();
	private final BiMap<ResourceLocation, V> names = HashBiMap.create();
	private final BitSet availabilityMap = new BitSet();
	private final Set<ResourceLocation> dummies = new HashSet<ResourceLocation>();
	private final int min = 0, max = 4095;

	public void register(int id, String name, V value)
	{
		ids.put(id, value);
		names.put(new ResourceLocation(name), value);
		availabilityMap.set(id);
	}

	public Set<ResourceLocation> getKeys()
	{
		return names.keySet();
	}

	public Set<Map.Entry<ResourceLocation, V>> getEntries()
	{
		return names.entrySet();
	}

	public boolean containsKey(ResourceLocation key)
	{
		return names.containsKey(key);
	}

	public V getValue(ResourceLocation key)
	{
		return names.get(key);
	}

	public V getValue(int id)
	{
		return ids.get(id);
	}

	public ResourceLocation getKey(V value)
	{
		return names.inverse().get(value);
	}

	public int getID(V value)
	{
		Integer id = ids.inverse().get(value);
		return id == null ? -1 : id;
	}

	public int getID(ResourceLocation key)
	{
		return getID(names.get(key));
	}
}
