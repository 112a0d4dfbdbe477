// Stands in for FML's ASMDataTable.
package net.minecraftforge.fml.common.discovery;

public class ASMDataTable
{
}
