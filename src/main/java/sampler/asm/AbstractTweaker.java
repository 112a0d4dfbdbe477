/*
 * Gives launch-wrapper tweakers empty default hooks, so subclasses override only the ones they
 * need.
 */
package sampler.asm;

import java.io.File;
import java.util.List;

import net.minecraft.launchwrapper.ITweaker;
import net.minecraft.launchwrapper.LaunchClassLoader;

abstract class AbstractTweaker implements ITweaker {

    @Override
    public void acceptOptions(List<String> args, File gameDir, File assetsDir, String profile) {
    }

    @Override
    public void injectIntoClassLoader(LaunchClassLoader loader) {
    }

    @Override
    public String getLaunchTarget() {
        return null;
    }

    @Override
    public String[] getLaunchArguments() {
        // An empty array contributes no extra launch arguments, where null could break callers
        // that iterate the result.
        return new String[0];
    }
}
