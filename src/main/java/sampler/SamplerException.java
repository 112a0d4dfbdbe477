/*
 * Checked error from subcommands whose second constructor builds its message with String.format.
 */
package sampler;

public final class SamplerException extends Exception {

   public SamplerException(String message){
      super(message);
   }

   public SamplerException(String format, Object ... args){
      this(String.format(format, args));
   }
}
