/*
 * Serves as the launchwrapper tweak entry point. Building a Tweaker publishes the instance, builds
 * settings by parsing the bundled sampler/config.ini and then the user's config/sampler.ini into
 * one object, and may start startup sampling. injectIntoClassLoader excludes the sampler classes
 * from the launch loader, adds the mod container and queues TATweaker1, which queues TATweaker2.
 * Only TATweaker2 registers the Transformer, and only when Transformer.readConfig() returns true.
 */
package sampler.asm;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.Map;

import net.minecraft.launchwrapper.Launch;
import net.minecraft.launchwrapper.LaunchClassLoader;
import net.minecraftforge.fml.relauncher.FMLInjectionData;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import sampler.Config;
import sampler.ConfigIO;
import sampler.ConfigParseException;
import sampler.Sampler;

public class Tweaker extends AbstractTweaker {

	/**
	 * Set by the constructor and read by TATweaker2 through getInstance, which returns null until
	 * a Tweaker exists.
	 */
	static Tweaker instance;

	public static Tweaker getInstance() {
		return instance;
	}

	public final Logger logger;
	public final SamplerSettings settings;
	public final Sampler sampling;

	/**
	 * instance is assigned before loadSettings runs. sampling is null unless sampleStartup is set,
	 * and a failed start is only logged.
	 */
	public Tweaker() {
		instance = this;
		logger = LogManager.getLogger("sampler-core");
		settings = loadSettings();
		if (settings.sampleStartup) {
			sampling = Sampler.getInstance();
			boolean okay = sampling.start(true);
			if (okay) logger.info("startup sampling started");
			else logger.warn("startup sampling start failed");
		} else sampling = null;
	}

	/**
	 * Any I/O or parse failure is rethrown unchecked, so construction of the Tweaker fails.
	 */
	private static SamplerSettings loadSettings() {
		try {
			SamplerSettings out = new SamplerSettings();
			Config config = ConfigIO.load(Tweaker.class.getClassLoader(), "sampler/config.ini");
			ConfigIO.parse(config, out);

			String userDir = null;
			// game directory from the launch arguments, if given
			{
				Map<String, Object> bb = Launch.blackboard;
				if (bb != null) {
					Object launchArgs = bb.get("launchArgs");
					if (launchArgs instanceof Map<?, ?>) {
						Map<?, ?> args = (Map<?, ?>)launchArgs;
						Object gameDir = args.get("--gameDir");
						if (gameDir instanceof String) userDir = (String)gameDir;
					}
				}
			}
			// Without a --gameDir string the file resolves against the working directory, as
			// ./config/sampler.ini.
			if (userDir == null) userDir = ".";
			Path userConfig = Paths.get(userDir, "config", "sampler.ini");
			if (Files.exists(userConfig)) {
				Config userFile = ConfigIO.load(userConfig);
				ConfigIO.parse(userFile, out);
				// merged settings are written back if the user file differs from them
				ConfigIO.toConfig(out, config);
				if (!config.equals(userFile)) {
					ConfigIO.save(config, userConfig);
				}
			} else {
				// With no user file yet, the directory is created if absent and the bundled
				// defaults are saved as the user's copy.
				if (!Files.exists(userConfig.getParent())) Files.createDirectories(userConfig.getParent());
				ConfigIO.save(config, userConfig);
			}
			return out;
		} catch (IOException | ConfigParseException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void injectIntoClassLoader(LaunchClassLoader classLoader) {
		classLoader.addClassLoaderExclusion("sampler.asm");
		// The sampler that startup sampling runs here is the game's too, so it loads through the same loader.
		for (String name : new String[] { "sampler.Sampler", "sampler.SampleResult", "sampler.ClassEntryLink", "sampler.CallTreeNode", "sampler.ExportException", "sampler.LineNumberSettings" }) {
			classLoader.addClassLoaderExclusion(name);
		}

		FMLInjectionData.containers.add("sampler.FmlMod");

		// The two-step chain pushes the Transformer registration into a later tweak pass.
		addTweakClass(TATweaker1.class);
	}

	public static class TATweaker1 extends AbstractTweaker {
		@Override
		public void injectIntoClassLoader(LaunchClassLoader classLoader) {
			addTweakClass(TATweaker2.class);
		}
	}

	public static class TATweaker2 extends AbstractTweaker {
		@Override
		public String[] getLaunchArguments() {
			// The context loader must be the LaunchClassLoader here, or the cast fails.
			if (Transformer.readConfig()) {
				((LaunchClassLoader)Thread.currentThread().getContextClassLoader())
						.registerTransformer(Transformer.class.getName());
			} else {
				getInstance().logger.info("Transformer disabled.");
			}
			return super.getLaunchArguments();
		}
	}

	/**
	 * Assumes launchwrapper's TweakClasses blackboard entry is a mutable collection of class
	 * names.
	 */
	@SuppressWarnings("unchecked")
	static void addTweakClass(Class<?> clazz) {
		((Collection<Object>)Launch.blackboard.get("TweakClasses")).add(clazz.getName());
	}
}
