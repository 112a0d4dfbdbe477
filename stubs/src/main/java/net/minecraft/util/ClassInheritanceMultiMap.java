// Stands in for Minecraft's ClassInheritanceMultiMap (a plain list here).
package net.minecraft.util;

import java.util.ArrayList;

public class ClassInheritanceMultiMap<T> extends ArrayList<T>
{
}
