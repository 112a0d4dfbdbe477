// Stands in for FML's FMLInjectionData.
package net.minecraftforge.fml.relauncher;

import java.util.ArrayList;
import java.util.List;

public class FMLInjectionData
{
	// mod container classes that coremods add; FML constructs them through the LaunchClassLoader
	public static List<String> containers = new ArrayList<String>();
}
