// Stands in for FML's NetworkRegistry: the mod channels, and each mod's @NetworkCheckHandler for the handshake.
package net.minecraftforge.fml.common.network;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import net.minecraftforge.fml.common.discovery.ASMDataTable;

public enum NetworkRegistry
{
	INSTANCE;

	public final Map<String, FMLEventChannel> channels = new HashMap<String, FMLEventChannel>();
	public final Map<Object, Method> checkHandlers = new HashMap<Object, Method>();

	public FMLEventChannel newEventDrivenChannel(String name)
	{
		// A repeated name replaces the channel; FML's registry throws for a name already
		// registered.
		FMLEventChannel channel = new FMLEventChannel(name);
		channels.put(name, channel);
		return channel;
	}

	public void register(Object mod, Class<?> clazz, String remoteVersionRange, ASMDataTable asmData)
	{
		for(Method m : clazz.getMethods())
			if(m.isAnnotationPresent(NetworkCheckHandler.class))
				checkHandlers.put(mod, m);
	}
}
