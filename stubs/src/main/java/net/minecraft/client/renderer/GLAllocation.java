// Stands in for Minecraft's GLAllocation.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

public class GLAllocation
{
	// display list base -> count
	private static final Map<Integer, Integer> mapDisplayLists = new HashMap<Integer, Integer>();
}
