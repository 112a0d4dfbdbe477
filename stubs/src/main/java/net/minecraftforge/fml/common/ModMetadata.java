// Stands in for FML's ModMetadata (an mcmod.info entry).
package net.minecraftforge.fml.common;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.google.gson.annotations.SerializedName;

public class ModMetadata
{
	@SerializedName("modid")
	public String modId;
	public String name;
	public String version;
	public String description;
	/**
	 * Dependencies are plain strings here, not FML's version objects.
	 */
	public List<String> dependencies = new ArrayList<String>();
	public Set<String> requiredMods = new HashSet<String>();
}
