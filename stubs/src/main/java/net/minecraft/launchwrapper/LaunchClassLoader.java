// Stands in for launchwrapper's LaunchClassLoader: it loads classes itself over the class path and runs the registered transformers on them.
package net.minecraft.launchwrapper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.CodeSigner;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.common.io.ByteStreams;

public class LaunchClassLoader extends URLClassLoader
{
	private final ClassLoader parent = getClass().getClassLoader();
	private final List<IClassTransformer> transformers = new ArrayList<IClassTransformer>();
	// left to the parent loader (the last two as FML's own tweaker adds them)
	private final List<String> classLoaderExceptions = new ArrayList<String>(Arrays.asList("java.", "javax.", "sun.", "jdk.",
		"net.minecraft.launchwrapper.", "org.objectweb.asm.", "org.apache.logging.", "com.google.", "io.netty.", "org.lwjgl.",
		"net.minecraftforge.fml.relauncher.", "net.minecraftforge.fml.common.asm.transformers."));

	public LaunchClassLoader(URL[] sources)
	{
		super(sources, null);
	}

	public void addClassLoaderExclusion(String toExclude)
	{
		classLoaderExceptions.add(toExclude);
	}

	public void registerTransformer(String transformerClassName)
	{
		try
		{
			transformers.add((IClassTransformer)loadClass(transformerClassName).newInstance());
		}
		catch(Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	public List<IClassTransformer> getTransformers()
	{
		return transformers;
	}

	protected Class<?> findClass(String name) throws ClassNotFoundException
	{
		// Launchwrapper checks only startsWith, so an entry without a trailing dot also matches
		// longer names there, such as net.foobar for net.foo.
		for(String exception : classLoaderExceptions)
			// a package prefix, or one class by its whole name
			if(name.equals(exception) || name.startsWith(exception.endsWith(".") ? exception : exception + "."))
				return parent.loadClass(name);
		String path = name.replace('.', '/') + ".class";
		URL url = findResource(path);
		if(url == null)
			throw new ClassNotFoundException(name);
		try(InputStream in = url.openStream())
		{
			byte[] data = ByteStreams.toByteArray(in);
			// Both names are the same here; launchwrapper passes a name transformer's result as
			// the second.
			for(IClassTransformer transformer : transformers)
				data = transformer.transform(name, name, data);
			int dot = name.lastIndexOf('.');
			if(dot > 0 && getPackage(name.substring(0, dot)) == null)
				definePackage(name.substring(0, dot), null, null, null, null, null, null, null);
			String s = url.toString();
			URL root = new URL(s.startsWith("jar:") ? s.substring(4, s.indexOf("!/")) : s.substring(0, s.length() - path.length()));
			return defineClass(name, data, 0, data.length, new CodeSource(root, (CodeSigner[])null));
		}
		catch(IOException e)
		{
			throw new ClassNotFoundException(name, e);
		}
	}
}
