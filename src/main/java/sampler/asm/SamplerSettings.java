/*
 * Holds the sampler's boolean options, each bound by @ConfigName to a config key of the same name,
 * plus a nested group of instrumentation flags.
 */
package sampler.asm;

import sampler.ConfigName;

public class SamplerSettings {

	@ConfigName("showDebugTickRate")
	public boolean showDebugTickRate;
	@ConfigName("showDebugGraph")
	public boolean showDebugGraph;
	@ConfigName("restrictTickRateInfo")
	public boolean restrictTickRateInfo;
	@ConfigName("registerTpsCommand")
	public boolean registerTpsCommand;
	@ConfigName("enableDownloads")
	public boolean enableDownloads;
	@ConfigName("sampleStartup")
	public boolean sampleStartup;
	@ConfigName("enableRcon")
	public boolean enableRcon;
	/**
	 * The field is final, so the nested object is created once here and filled in place under the
	 * "base edits" name.
	 */
	@ConfigName("base edits")
	public final InstrumentationSettings instrumentation = new InstrumentationSettings();

}
