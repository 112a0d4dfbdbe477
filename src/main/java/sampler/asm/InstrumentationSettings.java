/*
 * Holds three boolean flags, each tied by @ConfigName to a config key, that switch separate
 * instrumentation areas on or off.
 */
package sampler.asm;

import sampler.ConfigName;

public class InstrumentationSettings {

	@ConfigName("enableGameObjectInstrumentation")
	public boolean enableGameObjectInstrumentation;
	@ConfigName("enableClientInstrumentation")
	public boolean enableClientInstrumentation;
	@ConfigName("enableNetworkInstrumentation")
	public boolean enableNetworkInstrumentation;

}
