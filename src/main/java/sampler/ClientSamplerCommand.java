/*
 * Sampler command variant named "csampler" that admits only client-allowed subcommands and,
 * returning level 0, skips every permission check.
 */
package sampler;

public final class ClientSamplerCommand extends SamplerCommandBase {

   @Override
   public final String func_71517_b(){
      return "csampler";
   }

   @Override
   protected final boolean isServerCommand(){
      return false;
   }

   @Override
   protected final int adjustPermissionLevel(int level){
      return 0;
   }
}
