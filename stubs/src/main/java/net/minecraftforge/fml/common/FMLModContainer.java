// Stands in for FML's FMLModContainer (the container of an @Mod class; the stand-in loads none).
package net.minecraftforge.fml.common;

public abstract class FMLModContainer implements ModContainer
{
}
