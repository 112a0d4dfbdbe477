// Stands in for FML's FMLConstructionEvent.
package net.minecraftforge.fml.common.event;

import net.minecraftforge.fml.common.discovery.ASMDataTable;

public class FMLConstructionEvent
{
	/**
	 * Always empty here, not FML's scanned data.
	 */
	private final ASMDataTable asmData = new ASMDataTable();

	public ASMDataTable getASMHarvestedData()
	{
		return asmData;
	}
}
