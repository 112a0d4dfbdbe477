package sampler;

final class ShutdownHandler {

   /**
    * Run by the shutdown hook: startup sampling that hasn't ended yet is still exported.
    */
   static void cleanup(){
      Sampler.getInstance().stopStartupSampling();
   }
}
