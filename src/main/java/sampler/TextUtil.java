/*
 * String helpers for commands: join puts a separator between array elements, and splitArgs breaks
 * a command line into whitespace-separated words.
 */
package sampler;

import java.util.ArrayList;
import java.util.List;

public final class TextUtil {

   public static String join(Object[] parts, String separator){
      StringBuilder b = new StringBuilder();

      for (int i = 0; i < parts.length; ++i){
         // The separator goes before each element but the first, so an empty array gives an empty
         // string.
         if (i > 0){
            b.append(separator);
         }

         b.append(parts[i]);
      }

      return b.toString();
   }

   /**
    * Splits a command line at whitespace; a blank line gives no arguments.
    */
   public static List splitArgs(String line){
      List args = new ArrayList();

      for (String arg : line.trim().split("\\s+")){
         // After trim only a blank line leaves an empty token, and it is dropped here.
         if (!arg.isEmpty()){
            args.add(arg);
         }
      }

      return args;
   }
}
