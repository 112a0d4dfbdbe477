// Stands in for Minecraft's client main class: the client side's launch target.
package net.minecraft.client.main;

import net.minecraft.client.Minecraft;
import net.minecraft.launchwrapper.Launch;

public class Main
{
	public static void main(String[] args) throws Exception
	{
		new Minecraft(Launch.minecraftHome).run();
	}
}
