package sampler;

final class StartupSampling {

   /**
    * Marks the sampling the tweaker started as startup sampling, starting it if that failed;
    * stopStartupSampling or the shutdown hook ends it.
    */
   static void start(){
      Sampler sampler = Sampler.getInstance();
      sampler.startup = sampler.isRunning() || sampler.start(true);
   }
}
