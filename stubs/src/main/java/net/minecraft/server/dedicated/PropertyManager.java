// Stands in for Minecraft's PropertyManager (server.properties).
package net.minecraft.server.dedicated;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class PropertyManager
{
	private final Properties serverProperties = new Properties();

	public PropertyManager(File file) throws IOException
	{
		if(file.exists())
			try(InputStream in = new FileInputStream(file))
			{
				serverProperties.load(in);
			}
		// the keys it lacks get their defaults, as the game writes them
		serverProperties.putIfAbsent("motd", "A Minecraft Server");
		serverProperties.putIfAbsent("level-name", "world");
		serverProperties.putIfAbsent("view-distance", "10");
		file.getParentFile().mkdirs();
		try(OutputStream out = new FileOutputStream(file))
		{
			serverProperties.store(out, "Minecraft server properties");
		}
	}

	// getIntProperty
	public int func_73669_a(String key, int defaultValue)
	{
		// A value that is not a number throws here; Minecraft's getIntProperty stores and returns
		// the default instead.
		return Integer.parseInt(serverProperties.getProperty(key, String.valueOf(defaultValue)));
	}
}
