/*
 * Standalone "tps" command that forwards to the tps subcommand of the SamplerCommandBase
 * registered on the server as "sampler", sharing that subcommand's usage text and permission rule;
 * when no such command is registered, both its access check and its execution fail.
 */
package sampler;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.server.MinecraftServer;

public final class TpsCommand extends CommandBase {

   public final String func_71517_b(){
      return "tps";
   }

   public final String func_71518_a(ICommandSender sender){
      String usage = tpsSubcommand.getUsage();
      String command = "/" + this.func_71517_b();
      return usage == null?command:command + " " + usage;
   }

   public final boolean func_184882_a(MinecraftServer server, ICommandSender sender){
      SamplerCommandBase samplerCommand = findSamplerCommand(server);
      if (samplerCommand == null){
         return false;
      }else{
         // Needs both the sampler command's own check and the tps subcommand's level, adjusted by
         // that command's hook.
         return samplerCommand.func_184882_a(server, sender) && samplerCommand.hasPermission(tpsSubcommand, sender);
      }
   }

   public final void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args){
      SamplerCommandBase samplerCommand = findSamplerCommand(server);
      if (samplerCommand == null){
         throw new CommandException("unavailable", new Object[0]);
      }else{
         // forward as "sampler tps <args>"
         String[] forwarded = new String[args.length + 1];
         // Example: "/tps 5" becomes the arguments "tps" and "5", which then pass the usual
         // lookup, side, permission and validation steps.
         forwarded[0] = tpsSubcommand.getName();
         System.arraycopy(args, 0, forwarded, 1, args.length);
         samplerCommand.func_184881_a(server, sender, forwarded);
      }
   }

   private static SamplerCommandBase findSamplerCommand(MinecraftServer server){
      // Looks the command up by name on every call, so a missing command or one of another type
      // yields null.
      Object command = server.func_71187_D().func_71555_a().get("sampler");
      return command instanceof SamplerCommandBase?(SamplerCommandBase)command:null;
   }

   /**
    * Resolved once when the class loads; it is null if no subcommand named "tps" is registered.
    */
   private static final Subcommand tpsSubcommand = CommandRegistry.getInstance().findSubcommand("tps");
}
