package sampler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The patched game classes, the watchdog and the API, through the stand-in and TestPlugin.
 */
public class InstrumentationTest {

   @Test
   public void hooksTimeGameObjects() throws Exception{
      try (Host host = new Host("server", "-Dsampler.test.events=totalTickTime", "-Dsampler.test.timings=true")){
         host.expect("Plugin: timed 9 entities, 8 tile entities, 18 chunks");
         host.send("sampler info", "Hook status: net:1 client:0 gameObj:1");
      }
      File gameDir = Files.createTempDirectory("sampler-server").toFile();
      new File(gameDir, "config").mkdir();
      Files.write(new File(gameDir, "config/sampler.ini").toPath(), Arrays.asList("[base edits]", "enableGameObjectInstrumentation = false", "enableNetworkInstrumentation = false"));
      try (Host host = new Host("server", gameDir, "-Dsampler.test.events=totalTickTime", "-Dsampler.test.timings=true")){
         host.expect("Plugin: timed 0 entities, 0 tile entities, 0 chunks");
         host.send("sampler info", "Hook status: net:0 client:0 gameObj:0");
      }
   }

   @Test
   public void watchdogReportsStalls() throws Exception{
      try (Host host = new Host("server", "-Dsampler.stallTime=200", "-Dsampler.test.events=totalTickTime", "-Dsampler.test.sleep=1000")){
         String first = host.expect("Stall report created at ").replaceAll(".* created at (.*)\\.$", "$1");
         String report = new String(Files.readAllBytes(new File(host.gameDir, first).toPath()), "UTF-8");
         assertTrue(report, report.startsWith("Stall report, stalled for at least 200 ms") && report.contains("\"Server thread\""));
         host.expect("Stall report created at .*-2\\.txt");
         Thread.sleep(1500);
         assertEquals(3, new File(host.gameDir, "stall-reports").list().length);
      }
   }

   @Test
   public void apiServesPlugins() throws Exception{
      try (Host host = new Host("server", "-Dsampler.test.events=totalTickTime,activeTickTime")){
         host.expect("Plugin: task on Server thread");
         host.expect("Plugin: overworld \\(0\\) 5 entities, \\d+ chunks, 0 players, 4/4 tile entities");
         host.expect("IllegalArgumentException: invalid/unknown key: nosuch");
         host.expect("Plugin: the_nether \\(-1\\) 4 entities");
         Thread.sleep(500);
         for (String event : new String[] {"totalTickTime", "activeTickTime"}){
            Matcher m = Pattern.compile("Plugin: " + event + " \\d+").matcher(host.since());
            int n = 0;
            while (m.find()){
               n++;
            }
            assertEquals(event, 3, n);
         }
      }
   }
}
