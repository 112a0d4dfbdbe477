// Stands in for launchwrapper's Launch: `--tweakClass <class>... --gameDir <dir> server|client`.
package net.minecraft.launchwrapper;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraftforge.fml.relauncher.FMLLaunchHandler;
import net.minecraftforge.fml.relauncher.Side;

public class Launch
{
	public static Map<String, Object> blackboard = new HashMap<String, Object>();
	public static LaunchClassLoader classLoader;
	public static File minecraftHome = new File(".");

	public static void main(String[] args) throws Exception
	{
		List<String> tweakClassNames = new ArrayList<String>();
		Map<String, String> launchArgs = new HashMap<String, String>();
		String side = "server";
		// Launchwrapper parses with jopt-simple and defaults --tweakClass to its VanillaTweaker;
		// there is no default here.
		for(int i = 0; i < args.length; i++)
			if(args[i].equals("--tweakClass"))
				tweakClassNames.add(args[++i]);
			else if(args[i].startsWith("--"))
				launchArgs.put(args[i], args[++i]);
			else
				side = args[i];
		if(launchArgs.containsKey("--gameDir"))
			minecraftHome = new File(launchArgs.get("--gameDir"));
		minecraftHome.mkdirs();
		FMLLaunchHandler.side = side.equals("client") ? Side.CLIENT : Side.SERVER;

		List<URL> urls = new ArrayList<URL>();
		for(String entry : System.getProperty("java.class.path").split(File.pathSeparator))
			try
			{
				urls.add(new File(entry).toURI().toURL());
			}
			catch(MalformedURLException e)
			{
				throw new RuntimeException(e);
			}
		classLoader = new LaunchClassLoader(urls.toArray(new URL[0]));
		Thread.currentThread().setContextClassLoader(classLoader);
		blackboard.put("TweakClasses", tweakClassNames);
		blackboard.put("launchArgs", launchArgs);

		// Tweakers added while tweakers run are run in a later round.
		Set<String> allTweakerNames = new HashSet<String>();
		List<ITweaker> allTweakers = new ArrayList<ITweaker>();
		String target = null;
		while(!tweakClassNames.isEmpty())
		{
			List<ITweaker> tweakers = new ArrayList<ITweaker>();
			for(String name : new ArrayList<String>(tweakClassNames))
			{
				tweakClassNames.remove(name);
				if(!allTweakerNames.add(name))
					continue;
				classLoader.addClassLoaderExclusion(name.substring(0, name.lastIndexOf('.')));
				tweakers.add((ITweaker)Class.forName(name, true, classLoader).newInstance());
			}
			for(ITweaker tweaker : tweakers)
			{
				// Launchwrapper passes the unparsed arguments, --assetsDir and --version here, not
				// an empty list and nulls.
				tweaker.acceptOptions(new ArrayList<String>(), minecraftHome, null, null);
				tweaker.injectIntoClassLoader(classLoader);
				allTweakers.add(tweaker);
				// Launchwrapper always takes the first tweaker's target; here the first non-null
				// one is used.
				if(target == null)
					target = tweaker.getLaunchTarget();
			}
		}
		List<String> argumentList = new ArrayList<String>();
		for(ITweaker tweaker : allTweakers)
			argumentList.addAll(Arrays.asList(tweaker.getLaunchArguments()));

		// FML's own tweaker would name the side's main class.
		if(target == null)
			target = side.equals("client") ? "net.minecraft.client.main.Main" : "net.minecraft.server.dedicated.DedicatedServer";
		Class.forName(target, false, classLoader).getMethod("main", String[].class).invoke(null, (Object)argumentList.toArray(new String[0]));
	}
}
