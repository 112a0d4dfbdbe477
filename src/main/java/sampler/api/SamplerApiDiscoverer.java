/*
 * Fetches the published API instance from the launch wrapper's shared blackboard map through
 * reflection.
 */
package sampler.api;

import java.util.Map;

public final class SamplerApiDiscoverer {

    public static SamplerApi lookup() {
        try {
            Class<?> launchClass = Class.forName("net.minecraft.launchwrapper.Launch");
            Map<String, Object> blackboard = (Map<String, Object>) launchClass.getField("blackboard").get(null);
            return (SamplerApi) blackboard.get("sampler-api");
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

}
