/*
 * Background loop that writes stall reports. Each countdown starts at the configured stall time;
 * an interrupt resets it, and on the client a paused game also resets it. Each time a wait expires
 * a report is written and the next wait makes the total double.
 */
package sampler;

import java.io.File;

import net.minecraftforge.fml.relauncher.Side;

final class WatchdogThread extends Thread {

   /**
    * Volatile so a flag set by another thread is seen by this loop.
    */
   volatile boolean stopped;
   private int stallLevel;

   protected WatchdogThread(){
      super("Sampler watchdog thread");
   }

   @Override
   public final void run(){
      // Checked only after a countdown is broken off, so stopping needs both the flag and an
      // interrupt to end the thread promptly.
      while (!this.stopped){
         this.stallLevel = 0;
         long sleepTime = Watchdog.stallTime;

         while (true){
            try{
               sleep(sleepTime);
            }catch (InterruptedException e){
               // interrupted: the watchdog was reset or stopped
               break;
            }

            Side side = ByteFormatter.getSide();
            if (side == Side.CLIENT && FmlMod.proxy.isPaused()){
               break;
            }

            // With 30000 ms, reports come at 30000, 60000 and 120000 ms, with no suffix, then -1,
            // then -2.
            long stalledTime = Watchdog.stallTime << this.stallLevel;
            FmlMod.logger.warn("The watchdog detected that execution has been stalled for " + stalledTime + " ms.");
            String suffix = this.stallLevel == 0 ? "" : "-" + this.stallLevel;
            File report = ReportWriter.writeReport("Stall report", String.format(", stalled for at least %d ms", Long.valueOf(stalledTime)), "stall-reports", "stall-", suffix);
            if (report == null){
               FmlMod.logger.warn("Stall report creation failed.");
            }else{
               FmlMod.logger.info("Stall report created at " + report + ".");
            }

            // each further report waits until the total stall time has doubled
            sleepTime = Watchdog.stallTime << this.stallLevel;
            this.stallLevel++;
         }
      }
   }
}
