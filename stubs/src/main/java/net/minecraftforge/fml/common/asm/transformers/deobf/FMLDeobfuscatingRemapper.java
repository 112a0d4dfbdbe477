// Stands in for FML's FMLDeobfuscatingRemapper (the stand-in's names are not obfuscated: it maps nothing).
package net.minecraftforge.fml.common.asm.transformers.deobf;

public class FMLDeobfuscatingRemapper
{
	public static final FMLDeobfuscatingRemapper INSTANCE = new FMLDeobfuscatingRemapper();

	public String map(String typeName)
	{
		return typeName;
	}

	public String mapMethodName(String owner, String name, String desc)
	{
		return name;
	}
}
