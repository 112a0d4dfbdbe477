/*
 * Runs the trigger and startup-sampling features against one shared dedicated server and a lazily
 * started client, checking command replies and the .nps files written to output directories. Spike
 * and login file names carry a millisecond figure, which regexes compare with the threshold.
 * LoginTrigger is also driven directly with synthetic tick and login events. Two tests start their
 * own servers with sampleStartup set, and one of those is made to fail during plugin loading.
 */
package sampler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import net.minecraftforge.fml.common.gameevent.PlayerEvent.PlayerLoggedInEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * The trigger jobs on one dedicated server and one client; each test leaves no trigger active.
 */
public class TriggerTest {

   static Host host;
   // the client, started with startup sampling on by the first test that needs it
   static Host client;

   @BeforeClass
   public static void start() throws Exception{
      host = new Host("server");
      host.expect("Done!");
   }

   @AfterClass
   public static void stop() throws Exception{
      host.close();
      if (client != null){
         client.close();
      }
   }

   static Host client() throws Exception{
      if (client == null){
         client = new Host("client", startupDir());
         // The client is used only after its main thread logs that startup sampling stopped.
         client.expect("\\[main/INFO\\] \\[sampler\\]: startup sampling stopped");
      }
      return client;
   }

   static File dir(String name){
      File dir = new File(host.gameDir, name);
      // mkdir leaves an existing directory as it is.
      dir.mkdir();
      return dir;
   }

   @Test
   public void samplingWhileTriggerActive() throws Exception{
      host.send("sampler trigger ticktime 40 --output=" + dir("busy"), "activated");
      // While a trigger runs, info shows acquisition active, and interval changes and a second
      // trigger are refused; stop brings it back to inactive.
      host.send("sampler info", "Sampler version: 1.82 \\(acq active, state \\d+\\)");
      host.send("sampler sampleinterval 2000", "The sampler is busy.");
      host.send("sampler trigger ticktime 40", "A trigger is already active");
      host.send("sampler stop", "The trigger has been stopped.");
      host.send("sampler info", "acq inactive");
   }

   @Test
   public void ticktime40ExportsSpikes() throws Exception{
      File dir = dir("spikes");
      host.send("sampler trigger ticktime 40 --output=" + dir, "activated with 40 ms");
      host.expect("lag spike samples exported to " + dir);
      host.send("sampler stop", "stopped");
      String[] files = dir.list();
      assertTrue(files.length > 0);
      for (String name : files){
         // The figure after "spike-" must be at least 40: 4\d covers 40–49, [5-9]\d 50–99 and
         // \d{3,} 100 and up; e.g. spike-45-7.nps matches, spike-39-7.nps doesn't.
         assertTrue(name, name.matches("spike-(4\\d|[5-9]\\d|\\d{3,})-\\d+\\.nps"));
      }
   }

   @Test
   public void ticktime1000ExportsNoneWhenIdle() throws Exception{
      File dir = dir("none");
      host.send("sampler trigger ticktime 1000 --output=" + dir, "activated");
      // No tick on the idle server may reach 1000 ms in these 1.5 s, so no file may appear.
      Thread.sleep(1500);
      host.send("sampler stop", "stopped");
      assertEquals(0, dir.list().length);
   }

   @Test
   public void stopSaysWhenNoneActive() throws Exception{
      host.send("sampler stop", "No trigger is active.");
   }

   @Test
   public void refusals() throws Exception{
      host.send("sampler trigger ticktime 40 --output=" + new File(host.gameDir, "nosuch"), "Invalid output dir: .*nosuch \\(not a directory\\)");
      host.send("sampler trigger ticktime 0", "The specified duration 0 has to be greater than 0.");
      host.send("sampler trigger ticktime", "Usage: /sampler trigger");
      // Confirms that none of the refused commands left a trigger active.
      host.send("sampler stop", "No trigger is active.");
   }

   @Test
   public void loginEndsExtraTicksAfterTheLoginTick(){
      List<Boolean> updates = new ArrayList<>();
      // Trace with 1 as the first argument: in tick 0 the login arrives and its END adds true;
      // tick 1 ends with false; tick 2 adds nothing. So sampling ends one tick after the login
      // tick.
      LoginTrigger trigger = new LoginTrigger(1, updates::add);
      for (int i = 0; i < 3; i++){
         trigger.onServerTick(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
         if (i == 0){
            trigger.onLogin(new PlayerLoggedInEvent(null));
         }
         trigger.onServerTick(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
         assertEquals(i == 0 ? "[true]" : "[true, false]", updates.toString());
      }
   }

   @Test
   public void startupSamplingWrittenWhenStarted() throws Exception{
      // startupDir's config sets sampleStartup, so the server samples its own start and writes
      // startup.nps.
      try (Host server = new Host("server", startupDir())){
         server.expect("startup sampling stopped");
         server.send("sampler info", "acq inactive");
         assertTrue(new File(server.gameDir, "startup.nps").length() > 0);
      }
   }

   /**
    * Its load throws, so a server that loads it stops during start-up.
    */
   public static class FailingPlugin implements sampler.api.SamplerPlugin {
      @Override
      public void load(){
         throw new IllegalStateException("stops the start");
      }
   }

   @Test
   public void startupSamplingWrittenOnEarlyExit() throws Exception{
      File dir = startupDir();
      File services = new File(dir, "META-INF/services/sampler.api.SamplerPlugin");
      services.getParentFile().mkdirs();
      // A service file naming FailingPlugin, with dir added to the class path, makes the server
      // load it as a plugin.
      Files.write(services.toPath(), FailingPlugin.class.getName().getBytes("UTF-8"));
      // Falls back to java.class.path when the surefire property is not set.
      String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
      try (Host server = new Host("server", dir, "-cp", cp + File.pathSeparator + dir)){
         server.expect("stops the start");
      }
      // The startup samples are written even though the start failed.
      assertTrue(new File(dir, "startup.nps").length() > 0);
   }

   static File startupDir() throws Exception{
      File dir = Files.createTempDirectory("sampler-startup").toFile();
      new File(dir, "config").mkdir();
      Files.write(new File(dir, "config/sampler.ini").toPath(), "sampleStartup = true\n".getBytes("UTF-8"));
      return dir;
   }

   @Test
   public void clientStartupSamplingEndsAtFirstGuiTick() throws Exception{
      // "acq inactive" shows that startup sampling has already ended when commands run.
      client().send("/csampler info", "acq inactive");
      assertTrue(new File(client.gameDir, "startup.nps").length() > 0);
   }

   @Test
   public void clientFrametimeExportsSpikes() throws Exception{
      File dir = new File(client().gameDir, "frames");
      dir.mkdir();
      client.send("/csampler trigger frametime 10 --output=" + dir, "The frametime trigger has been activated with 10 ms");
      client.expect("lag spike samples exported to " + dir);
      client.send("/csampler stop", "The trigger has been stopped.");
      for (String name : dir.list()){
         // The frame time in each name must be 10 ms or more, matched the same way as the tick
         // spikes.
         assertTrue(name, name.matches("spike-(1\\d|[2-9]\\d|\\d{3,})-\\d+\\.nps"));
      }
   }

   @Test
   public void clientLoginExportsOneFilePerLogin() throws Exception{
      File dir = new File(client().gameDir, "logins");
      dir.mkdir();
      client.send("/sampler trigger login --extraTicks=20 --output=" + dir, "The login trigger has been activated.");
      client.send("reconnect", "login samples exported to " + dir);
      client.send("/sampler stop", "The trigger has been stopped.");
      String[] files = dir.list();
      // One reconnect must give exactly one login file.
      assertEquals(1, files.length);
      // the login's tick and 20 more, 50 ms apart
      assertTrue(files[0], files[0].matches("login-(9\\d\\d|\\d{4,})-\\d+\\.nps"));
   }
}
