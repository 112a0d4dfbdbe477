/*
 * Base for the sampler's subcommands: by default one is allowed on both sides, needs permission
 * level 4, has no usage text and supplies no test argument lines, while each must name itself and
 * validate and run its parsed arguments. Two static helpers support argument checking and integer
 * parsing.
 */
package sampler;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class Subcommand {

   /**
    * Must be all lowercase, or registration throws.
    */
   public abstract String getName();

   public boolean isClientSideAllowed(){
      return true;
   }

   public boolean isServerSideAllowed(){
      return true;
   }

   public int getPermissionLevel(){
      return 4;
   }

   public String getUsage(){
      return null;
   }

   /**
    * Argument lines the self-test command runs; with the empty default only the getters are
    * checked.
    */
   protected Collection getArgumentSets(CommandSenderWrapper sender){
      return Collections.emptyList();
   }

   public abstract boolean validate(List<String> positional, Map<String, String> options);

   public abstract void execute(CommandSenderWrapper sender, List<String> positional, Map<String, String> options) throws SamplerException;

   // checks the positional count range and that only the given option keys are present
   protected static boolean hasValidOptions(List positional, Map options, int min, int max, String ... allowedOptions){
      if (positional.size() < min){
         return false;
      }else if (positional.size() > max){
         return false;
      }else{
         int matched = 0;

         for (int i = 0; i < allowedOptions.length; ++i){
            String key = allowedOptions[i];
            if (options.containsKey(key)){
               ++matched;
            }
         }

         if (options.size() == matched){
            return true;
         }else{
            return false;
         }
      }
   }

   /**
    * Turns a bad number into a SamplerException, rethrown with no throws clause so callers need
    * not catch it.
    */
   protected static int parseIntArg(String value){
      try{
         try{
            return Integer.parseInt(value);
         }catch (NumberFormatException e){
            throw new SamplerException("non-integer input: %s", value);
         }
      }catch (Throwable t){
         throw sneakyThrow(t);
      }
   }

   // rethrows a checked exception without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T{
      throw (T)thrown;
   }
}
