package sampler;

import net.minecraft.command.ICommandSender;

/**
 * A sender that takes its answers as plain text and states its side itself, for senders that are
 * neither a player nor the server. CommandSenderWrapper routes its messages to sendText.
 */
public abstract class DirectCommandSender implements ICommandSender {

   public final boolean clientSide;

   protected DirectCommandSender(boolean clientSide){
      this.clientSide = clientSide;
   }

   public abstract void sendText(String text);
}
