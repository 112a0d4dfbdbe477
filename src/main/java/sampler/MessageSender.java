/*
 * Task that hands one prepared text to the wrapped sender when run, letting delivery happen on the
 * thread that owns it.
 */
package sampler;

import net.minecraft.util.text.TextComponentString;

final class MessageSender implements Runnable {

   MessageSender(CommandSenderWrapper owner, TextComponentString message){
      this.owner = owner;
      this.message = message;
   }

   @Override
   public final void run(){
      this.owner.sender.func_145747_a(this.message);
   }

   private TextComponentString message;
   private CommandSenderWrapper owner;
}
