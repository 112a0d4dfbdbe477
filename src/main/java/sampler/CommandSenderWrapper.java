/*
 * Wraps a game command sender to decide which side, client or server, a command runs on and to
 * deliver text back to it on the thread that owns that side, queuing a task when called from
 * elsewhere.
 */
package sampler;

import net.minecraft.command.ICommandSender;
import net.minecraft.entity.Entity;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.relauncher.Side;

public final class CommandSenderWrapper {

   public CommandSenderWrapper(ICommandSender sender){
      this.sender = sender;
   }

   public final String getName(){
      return this.isClientSide()?"csampler":"sampler";
   }

   /**
    * Decides in order: a direct sender states its side itself; otherwise the flag of the sender's
    * world decides; with no world, the client side is assumed only on a non-server process when
    * off the main thread.
    */
   public final boolean isClientSide(){
      if (this.sender instanceof DirectCommandSender){
         return ((DirectCommandSender)this.sender).clientSide;
      }else{
         World world = this.sender.func_130014_f_();
         if (world != null){
            return world.field_72995_K;
         }

         return FMLCommonHandler.instance().getSide() != Side.SERVER && !FmlMod.proxy.isOnMainThread();
      }
   }

   public final World getWorld(){
      return this.sender.func_130014_f_();
   }

   public final Entity getEntity(){
      return this.sender.func_174793_f();
   }

   public final void sendMessage(String message){
      if (this.sender instanceof DirectCommandSender){
         ((DirectCommandSender)this.sender).sendText(message);
      }else{
         TextComponentString text = new TextComponentString(message);
         boolean clientSide = this.isClientSide();
         // Sends at once only when already on the thread owning that side; a client-side sender
         // reached from the server main thread, for example, is queued instead.
         if (clientSide && FmlMod.proxy.isClientThread() || !clientSide && FmlMod.proxy.isOnMainThread()){
            this.sender.func_145747_a(text);
         }else{
            // deliver on the thread owning the sender
            FmlMod.proxy.execute(new MessageSender(this, text), clientSide);
         }

      }
   }

   public final void sendFormatted(String format, Object ... args){
      // Formats only when arguments are given, so a message with a literal percent sign passes
      // through unchanged when there are none.
      if (args.length > 0){
         format = String.format(format, args);
      }

      this.sendMessage(format);
   }

   public final void logMessage(String message){
      // The server itself is not also written to the logger; every other sender's message is
      // logged and then sent.
      if (!(this.sender instanceof MinecraftServer)){
         FmlMod.logger.info(message);
      }

      this.sendMessage(message);
   }

   public final ICommandSender sender;
}
