/*
 * Starts and stops at most one daemon stall-detection thread; interrupting it restarts its
 * countdown.
 */
package sampler;

public final class Watchdog {

   public static void start(){
      if (thread != null){
         return;
      }else{
         thread = new WatchdogThread();
         thread.setDaemon(true);
         thread.start();
      }
   }

   public static void stop(){
      if (thread == null){
         return;
      }else{
         thread.stopped = true;
         thread.interrupt();
         thread = null;
      }
   }

   public static void interruptWatchdog(){
      thread.interrupt();
   }

   static final long stallTime;
   private static WatchdogThread thread;

   static {
      // Read from the sampler.stallTime property, defaulting to 30000 ms and never below 51 ms; a
      // non-numeric value throws while the class initializes.
      stallTime = Math.max(51L, Long.valueOf(System.getProperty("sampler.stallTime", "30000")).longValue());
   }
}
