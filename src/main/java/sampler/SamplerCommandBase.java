/*
 * Sampler command that dispatches its first argument to a registered subcommand. Usage text and
 * tab completion list only subcommands the sender may run on this side; execution looks the
 * subcommand up, checks side and then permission, splits the remaining arguments into positional
 * ones and options, lets the subcommand validate them and runs it, turning any failure into a
 * command error. Subclasses change the side and the permission level through two overridable
 * hooks.
 */
package sampler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;

public class SamplerCommandBase extends CommandBase {

   /**
    * This string prefixes the usage text and goes into permission checks and error messages;
    * subclasses replace it.
    */
   public String func_71517_b(){
      return "sampler";
   }

   /**
    * Permits everyone here; access is decided per subcommand in hasPermission.
    */
   public boolean func_184882_a(MinecraftServer server, ICommandSender sender){
      return true;
   }

   /**
    * Joins usable subcommands with " |" and appends each non-empty usage; with usable subcommands
    * a and b, where b's usage is "<n>", the result is "/sampler a | b <n>".
    */
   public String func_71518_a(ICommandSender sender){
      String usage = "/" + this.func_71517_b();
      boolean first = true;
      Iterator it = CommandRegistry.getInstance().subcommands.iterator();

      while (it.hasNext()){
         Subcommand subcommand = (Subcommand)it.next();
         if (this.isUsable(subcommand, sender)){
            if (first){
               first = false;
            }else{
               usage = usage + " |";
            }

            usage = usage + " " + subcommand.getName();
            String subUsage = subcommand.getUsage();
            if (subUsage != null && !subUsage.isEmpty()){
               usage = usage + " " + subUsage;
            }
         }
      }

      return usage;
   }

   public List func_184883_a(MinecraftServer server, ICommandSender sender, String[] args, BlockPos pos){
      // Suggests only for the first argument, drawing from the names of subcommands this sender
      // may use; later arguments get no suggestions.
      if (args.length == 1){
         ArrayList names = new ArrayList();
         Iterator it = CommandRegistry.getInstance().subcommands.iterator();

         while (it.hasNext()){
            Subcommand subcommand = (Subcommand)it.next();
            if (this.isUsable(subcommand, sender)){
               names.add(subcommand.getName());
            }
         }

         return func_71530_a(args, (String[])names.toArray(new String[0]));
      }else{
         return Collections.emptyList();
      }
   }

   public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args){
      // A missing or unknown subcommand name both fall back to the full usage text of every usable
      // subcommand.
      if (args.length == 0){
         throw new WrongUsageException(this.func_71518_a(sender), new Object[0]);
      }else{
         Subcommand subcommand = CommandRegistry.getInstance().findSubcommand(args[0]);
         if (subcommand == null){
            throw new WrongUsageException(this.func_71518_a(sender), new Object[0]);
         }else if (!this.isSideAllowed(subcommand)){
            throw new CommandException("The subcommand " + subcommand.getName() + " is not suitable for this side.", new Object[0]);
         }else if (!this.hasPermission(subcommand, sender)){
            throw new CommandException("commands.generic.permission", new Object[0]);
         }else{
            CommandSenderWrapper wrapper = new CommandSenderWrapper(sender);
            ArrayList positional = new ArrayList();
            HashMap options = new HashMap();
            // Starts at index 1 because args[0] is the subcommand name.
            parseArgs(Arrays.asList(args), 1, positional, options);
            if (!subcommand.validate(positional, options)){
               String usage = subcommand.getUsage();
               // On rejected arguments the usage is narrowed to this subcommand, for example
               // "/sampler a <n>".
               if (usage != null && !usage.isEmpty()){
                  throw new WrongUsageException(String.format("/%s %s %s", this.func_71517_b(), subcommand.getName(), usage), new Object[0]);
               }else{
                  throw new WrongUsageException(String.format("/%s %s", this.func_71517_b(), subcommand.getName()), new Object[0]);
               }
            }else{
               try{
                  subcommand.execute(wrapper, positional, options);
               }catch (Throwable t){
                  FmlMod.logger.warn("Exception during subcommand execution (" + this.func_71517_b() + " " + TextUtil.join(args, " ") + ").", t);
                  throw new CommandException("Subcommand execution failed: " + t.getMessage(), new Object[0]);
               }

            }
         }
      }
   }

   protected boolean isServerCommand(){
      return true;
   }

   protected int adjustPermissionLevel(int level){
      return level;
   }

   private boolean isUsable(Subcommand subcommand, ICommandSender sender){
      return this.isSideAllowed(subcommand) && this.hasPermission(subcommand, sender);
   }

   private boolean isSideAllowed(Subcommand subcommand){
      // The server command admits subcommands allowing the server side; the client variant admits
      // those allowing the client side.
      return this.isServerCommand() && subcommand.isServerSideAllowed() || !this.isServerCommand() && subcommand.isClientSideAllowed();
   }

   /**
    * Package-private so the tps command can reuse it; an adjusted level of 0 skips the sender
    * check entirely.
    */
   final boolean hasPermission(Subcommand subcommand, ICommandSender sender){
      int level = this.adjustPermissionLevel(subcommand.getPermissionLevel());
      return level == 0 || sender.func_70003_b(level, this.func_71517_b());
   }

   // splits arguments into positional ones and "--key[=value]" options
   public static void parseArgs(List args, int start, List positional, Map options){
      // Option keys are lowercased and values kept as typed: "--Depth=5" maps depth to "5",
      // "--all" maps all to null, and a later duplicate key overwrites an earlier one.
      for (int i = start; i < args.size(); ++i){
         String arg = (String)args.get(i);
         if (arg.startsWith("--")){
            int separator = arg.indexOf('=');
            if (separator != -1){
               options.put(arg.substring(2, separator).toLowerCase(Locale.ENGLISH), arg.substring(separator + 1));
            }else{
               options.put(arg.substring(2).toLowerCase(Locale.ENGLISH), null);
            }
         }else{
            positional.add(arg);
         }
      }

   }
}
