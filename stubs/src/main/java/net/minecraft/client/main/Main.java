// Stands in for Minecraft's client main class: the client side's launch target; `--server HOST --port N` joins that
// server instead of the integrated one.
package net.minecraft.client.main;

import java.net.InetSocketAddress;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.launchwrapper.Launch;

public class Main
{
	public static void main(String[] args) throws Exception
	{
		Map<String, String> launchArgs = (Map<String, String>)Launch.blackboard.get("launchArgs");
		String host = launchArgs.get("--server");
		new Minecraft(Launch.minecraftHome).run(host == null ? null : new InetSocketAddress(host, Integer.parseInt(launchArgs.getOrDefault("--port", "25565"))));
	}
}
