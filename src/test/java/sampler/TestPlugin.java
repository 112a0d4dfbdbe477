package sampler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import sampler.api.EventRegistry;
import sampler.api.SamplerApi;
import sampler.api.SamplerApiDiscoverer;
import sampler.api.SamplerPlugin;

/**
 * The README's example plugin, for the tests: every Host loads it (META-INF/services), and it acts only when
 * -Dsampler.test.events names the events it takes. It prints what it gets. With -Dsampler.test.sleep=ms its task
 * blocks the server thread that long; with -Dsampler.test.timings it turns the server's per-object timings on and
 * prints what they hold.
 */
public class TestPlugin implements SamplerPlugin, EventRegistry.IntegerEventConsumer {

   private final SamplerApi api = SamplerApiDiscoverer.lookup();
   private final Map<String, Integer> ticks = new ConcurrentHashMap<>();
   private String first;

   @Override
   public void load(){
      String events = System.getProperty("sampler.test.events");
      if (events == null){
         return;
      }
      first = events.split(",")[0];
      for (String event : events.split(",")){
         api.registerEvent(event, this);
      }
      if (Boolean.getBoolean("sampler.test.timings")){
         TimingTracker.getInstance(false).running = true;
      }
   }

   @Override
   public void onEvent(String event, long nanos){
      System.out.println("Plugin: " + event + " " + nanos);
      if (ticks.merge(event, 1, Integer::sum) == 3){
         api.deregisterEvent(event, this);
         if (event.equals(first)){
            new Thread(() -> api.schedule(this::report, true)).start();
         }
      }
   }

   private Object report() throws Exception{
      System.out.println("Plugin: task on " + Thread.currentThread().getName());
      for (Object dim : api.getDimensions()){
         System.out.println("Plugin: " + api.getDimensionName(dim) + " " + api.getIntegerStat(dim, "entityCount") + " entities, " + api.getIntegerStat(dim, "chunkCount") + " chunks, " + api.getIntegerStat(dim, "playerCount") + " players, " + api.getIntegerStat(dim, "tickingTileEntityCount") + "/" + api.getIntegerStat(dim, "totalTileEntityCount") + " tile entities");
         try{
            api.getIntegerStat(dim, "nosuch");
         }catch (IllegalArgumentException e){
            System.out.println("Plugin: " + e);
         }
      }
      TimingTracker timings = TimingTracker.getInstance(false);
      if (timings.running){
         System.out.println("Plugin: timed " + timings.entityTimings.size() + " entities, " + timings.tileEntityTimings.size() + " tile entities, " + timings.chunkTimings.size() + " chunks");
      }
      Thread.sleep(Long.getLong("sampler.test.sleep", 0));
      return null;
   }
}
