/*
 * Holds one eagerly built list of subcommands, registered in a fixed order that the usage text and
 * tab completion follow, and looks them up by name.
 */
package sampler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class CommandRegistry {

   public static CommandRegistry getInstance(){
      return instance;
   }

   private static final CommandRegistry instance = new CommandRegistry();

   private CommandRegistry(){
      this.register(new HelpCommand());
      this.register(new ReportCommand());
      this.register(new InfoCommand());
      this.register(new LoadsCommand());
      this.register(new PacketTrackerHooks());
      this.register(new TickTimesCommand());
      this.register(new TriggerCommand());
      this.register(new StopCommand());
      this.register(new SampleIntervalCommand());
      this.register(new IncludeLineNumbersCommand());
      this.register(new RegistryCommand());
   }

   /**
    * Lowercases the query with the English locale and returns the first registered subcommand
    * whose name equals it, or null when none does; since registration only accepts lowercase
    * names, lookup is case-insensitive.
    */
   public final Subcommand findSubcommand(String name){
      String lowerName = name.toLowerCase(Locale.ENGLISH);
      Iterator it = this.subcommands.iterator();

      Subcommand subcommand;
      do{
         if (!it.hasNext()){
            return null;
         }

         subcommand = (Subcommand)it.next();
      } while(!subcommand.getName().equals(lowerName));

      return subcommand;
   }

   private void register(Subcommand subcommand){
      // Rejects names with uppercase letters, because lookup lowercases the query and a mixed-case
      // name could never be matched.
      if (!subcommand.getName().equals(subcommand.getName().toLowerCase(Locale.ENGLISH))){
         throw new RuntimeException("invalid name for " + subcommand);
      }else{
         this.subcommands.add(subcommand);
      }
   }

   /**
    * Only the constructor adds to this list, and its order is the order shown to users.
    */
   public final List subcommands = new ArrayList();
}
