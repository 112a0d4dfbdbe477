/*
 * Prints a block of diagnostics to the sender: sampler state and sample count, FastCraft, Forge,
 * Minecraft and Java versions, OS, CPU, working directory, OpenGL strings, uptime and the
 * transformer hook flags. Optional items are skipped when their source has nothing to give.
 */
package sampler;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.minecraft.launchwrapper.Launch;
import net.minecraftforge.common.ForgeVersion;

import sampler.asm.Transformer;

public final class InfoCommand extends Subcommand {
	@Override
	public final String getName() {
		return "info";
	}
	
	@Override
	public final Collection getArgumentSets(CommandSenderWrapper sender) {
		return Arrays.asList(new String[] { "" });
	}
	
	@Override
	public final boolean validate(List args, Map opts) {
		return hasValidOptions(args, opts, 0, 0);
	}
	
	@Override
	public final void execute(CommandSenderWrapper sender, List args, Map opts) {
		sender.sendFormatted("Sampler version: %s (acq %s, state %d)", new Object[] { "1.82", FmlMod.profiler.isActive() ? "active" : "inactive", Integer.valueOf(FmlMod.profiler.sampleCount.get()) });
		
		// FastCraft publishes its version on the launch blackboard under "fcVersion"; when the key
		// is absent, the version is reported as not installed.
		String fcVersion = (String) Launch.blackboard.get("fcVersion");
		sender.sendFormatted("FastCraft version: %s", new Object[] { fcVersion == null ? "not installed" : fcVersion });
		
		sender.sendFormatted("Forge version: %s", new Object[] { ForgeVersion.getVersion() });
		sender.sendFormatted("MC version: %s", new Object[] { "1.12" });
		sender.sendFormatted("Java: %s %s", new Object[] { System.getProperty("java.vm.name", "unknown"), System.getProperty("java.runtime.version", "unknown") });
		sender.sendFormatted("OS: %s %s %s", new Object[] { System.getProperty("os.name", "unknown"), System.getProperty("os.version", "unknown"), System.getProperty("os.arch", "unknown") });
		
		CpuInfo[] cpus = CpuInfoProvider.getInfo();
		// The CPU line appears only when at least one entry exists and the first has a model.
		if ((cpus != null) && (cpus.length > 0) && (cpus[0].model != null)) {
			sender.sendFormatted("CPU: %s", new Object[] { cpus[0].model });
		}
		
		try {
			// If the working directory can't be resolved, the failure is logged and the remaining
			// lines are still sent.
			sender.sendFormatted("Working dir: %s", new Object[] { new File(".").getCanonicalPath() });
		}
		catch (IOException ex) {
			FmlMod.logger.warn("Can't determine the working directory.", ex);
		}
		
		String[] glInfo = FmlMod.proxy.getGlInfo();
		// The OpenGL lines are printed only when the proxy returns exactly three strings: vendor,
		// renderer and version.
		if (glInfo.length == 3) {
			sender.sendFormatted("OpenGL Vendor: %s", new Object[] { glInfo[0] });
			sender.sendFormatted("OpenGL Renderer: %s", new Object[] { glInfo[1] });
			sender.sendFormatted("OpenGL Version: %s", new Object[] { glInfo[2] });
		}
		
		// The uptime in milliseconds is cut to whole seconds and then split. For example, 93784 s
		// gives 4 s, 3 min, 2 h and 1 day, which prints as "1 days 02:03:04".
		int uptime = (int) (ManagementFactory.getRuntimeMXBean().getUptime() / 1000L);
		int uptimeSeconds = uptime % 60;
		uptime /= 60;
		int uptimeMinutes = uptime % 60;
		uptime /= 60;
		int uptimeHours = uptime % 24;
		int uptimeDays = uptime / 24;
		String uptimeString = String.format("%s%02d:%02d:%02d", new Object[] { uptimeDays > 0 ? uptimeDays + " days " : "", Integer.valueOf(uptimeHours), Integer.valueOf(uptimeMinutes), Integer.valueOf(uptimeSeconds) });
		sender.sendFormatted("MC uptime: %s", new Object[] { uptimeString });
		
		// Each hook flag is printed as 1 when enabled and 0 when not.
		sender.sendFormatted("Hook status: net:%d client:%d gameObj:%d", new Object[] { Integer.valueOf(Transformer.getNetworkEnabled() ? 1 : 0), Integer.valueOf(Transformer.getClientTickEnabled() ? 1 : 0), Integer.valueOf(Transformer.getWorldTickEnabled() ? 1 : 0) });
	}
}
