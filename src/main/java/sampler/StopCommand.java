/*
 * Subcommand stop: it ends the trigger that TriggerCommand keeps and tells the sender either that
 * none was active or that it was stopped.
 */
package sampler;

import java.util.List;
import java.util.Map;

public final class StopCommand extends Subcommand {

    @Override
    public final String getName() {
        return "stop";
    }

    @Override
    public final boolean validate(final List args, final Map opts) {
        return hasValidOptions(args, opts, 0, 0);
    }

    /**
     * Ends the trigger started with the trigger command.
     */
    @Override
    public final void execute(final CommandSenderWrapper sender, final List args, final Map opts) {
        // Checked first, so stopTrigger only runs while a trigger is active.
        if (!TriggerCommand.isActive()) {
            sender.sendMessage("No trigger is active.");
            return;
        }
        TriggerCommand.stopTrigger();
        sender.sendMessage("The trigger has been stopped.");
    }
}
