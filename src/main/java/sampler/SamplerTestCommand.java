/*
 * Self-test command for either side. For each registered subcommand it calls the name and usage
 * getters, then, when the subcommand allows the current side, parses and runs each argument line
 * the subcommand supplies, counting failures instead of stopping. It then counts each disabled
 * instrumentation feature and each piece of missing client-side data as one more error, and
 * reports success or the error total through both the sender and the log.
 */
package sampler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.server.MinecraftServer;

import sampler.asm.Transformer;

public class SamplerTestCommand extends CommandBase {

   public SamplerTestCommand(boolean client){
      this.client = client;
   }

   public String func_71517_b(){
      return this.client?"csamplertest":"samplertest";
   }

   public String func_71518_a(ICommandSender sender){
      return "/" + this.func_71517_b();
   }

   public int func_82362_a(){
      return 4;
   }

   public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args){
      CommandSenderWrapper wrapper = new CommandSenderWrapper(sender);
      int errors = 0;
      // The side comes from the flag of the sender's world; with assertions enabled it must match
      // the side this instance was created for.
      boolean clientWorld = sender.func_130014_f_().field_72995_K;
      assert clientWorld == this.client;

      Iterator it = CommandRegistry.getInstance().subcommands.iterator();

      while (it.hasNext()){
         Subcommand subcommand = (Subcommand)it.next();

         try{
            // Only checks that these getters do not throw; their results are ignored.
            subcommand.getName();
            subcommand.getUsage();
         }catch (Throwable t){
            wrapper.sendFormatted("Checking %s failed: %s.", subcommand.getClass().getSimpleName(), t.getMessage());
            FmlMod.logger.warn(String.format("Test for %s failed.", subcommand.getClass().getSimpleName()), t);
            ++errors;
         }

         // Same side rule as the dispatching command: in a client world only client-allowed
         // subcommands run, otherwise only server-allowed ones.
         if ((!clientWorld || subcommand.isClientSideAllowed()) && (clientWorld || subcommand.isServerSideAllowed())){
            Iterator argIt = subcommand.getArgumentSets(wrapper).iterator();

            while (argIt.hasNext()){
               String argLine = (String)argIt.next();
               // Each test line is split and parsed from index 0, since unlike typed input it
               // holds no subcommand name.
               List lineArgs = TextUtil.splitArgs(argLine);
               ArrayList positional = new ArrayList();
               HashMap options = new HashMap();
               SamplerCommandBase.parseArgs(lineArgs, 0, positional, options);

               try{
                  // A rejected line counts as a failure just like an exception from execute.
                  if (!subcommand.validate(positional, options)){
                     throw new RuntimeException("args rejected");
                  }

                  subcommand.execute(wrapper, positional, options);
               }catch (Throwable t){
                  wrapper.sendFormatted("Invoking %s with %s failed: %s.", subcommand.getName(), argLine, t.getMessage());
                  FmlMod.logger.warn(String.format("Test for %s with %s failed.", subcommand.getName(), argLine), t);
                  ++errors;
               }
            }
         }
      }

      // Each of these checks adds one error; the last two apply only when the wrapper resolves to
      // the client side, where a server protocol version of 0 counts as unavailable.
      if (!Transformer.getNetworkEnabled()){
         wrapper.logMessage("Network instrumentation disabled.");
         ++errors;
      }

      if (!Transformer.getClientTickEnabled()){
         wrapper.logMessage("Client instrumentation disabled.");
         ++errors;
      }

      if (!Transformer.getWorldTickEnabled()){
         wrapper.logMessage("Game object instrumentation disabled.");
         ++errors;
      }

      if (!TimingTracker.isTransforming()){
         wrapper.logMessage("Timings recorder unavailable.");
         ++errors;
      }

      if (wrapper.isClientSide() && !TickHistory.isRecording()){
         wrapper.logMessage("Client world tick tracker unavailable.");
         ++errors;
      }

      if (wrapper.isClientSide() && FmlMod.channel.serverProtocolVersion == 0){
         wrapper.logMessage("Server protocol version unavailable.");
         ++errors;
      }

      if (errors == 0){
         wrapper.logMessage("Test successful, no errors.");
      }else{
         wrapper.logMessage(String.format("Test failed, %d errors.", errors));
      }
   }

   private final boolean client;
}
