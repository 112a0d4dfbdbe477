/*
 * JUnit tests that each start their own server or client Host with sampler system properties and
 * check what the mod prints or writes. They cover the game-object and network hooks with and
 * without a config that disables them, stall reports from the watchdog, the world and chunk data
 * of a client report, and plugin output through the API. Printed file names are resolved against
 * the host's game directory, except the client report path, which is used as printed.
 */
package sampler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.InflaterInputStream;

import com.google.common.io.ByteStreams;
import com.google.common.primitives.Bytes;
import com.google.common.primitives.Ints;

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
      // Turning off both base edits must drop the plugin's counts and every hook status to zero.
      Files.write(new File(gameDir, "config/sampler.ini").toPath(), Arrays.asList("[base edits]", "enableGameObjectInstrumentation = false", "enableNetworkInstrumentation = false"));
      try (Host host = new Host("server", gameDir, "-Dsampler.test.events=totalTickTime", "-Dsampler.test.timings=true")){
         host.expect("Plugin: timed 0 entities, 0 tile entities, 0 chunks");
         host.send("sampler info", "Hook status: net:0 client:0 gameObj:0");
      }
   }

   @Test
   public void watchdogReportsStalls() throws Exception{
      try (Host host = new Host("server", "-Dsampler.stallTime=200", "-Dsampler.test.events=totalTickTime", "-Dsampler.test.sleep=1000")){
         // The printed path, taken from after created at up to the final period, is relative to
         // the game directory.
         String first = host.expect("Stall report created at ").replaceAll(".* created at (.*)\\.$", "$1");
         String report = new String(Files.readAllBytes(new File(host.gameDir, first).toPath()), "UTF-8");
         assertTrue(report, report.startsWith("Stall report, stalled for at least 200 ms") && report.contains("\"Server thread\""));
         host.expect("Stall report created at .*-2\\.txt");
         // The wait lets a third report appear before the directory's files are counted.
         Thread.sleep(1500);
         assertEquals(3, new File(host.gameDir, "stall-reports").list().length);
      }
   }

   @Test
   public void clientTicksAndPause() throws Exception{
      try (Host host = new Host("client", "-Dsampler.stallTime=200")){
         host.expect("Done!");
         host.send("/csampler report", "Generating report");
         // The client stays paused for 1.2 s, six times the 200 ms stall time, yet no
         // stall-reports directory may appear.
         host.send("pause", "Game paused.");
         Thread.sleep(1200);
         assertFalse(host.since(), new File(host.gameDir, "stall-reports").exists());
         host.send("pause", "Game resumed.");
         String file = host.expect("Report generated at ", 200000).replaceAll(".* at (.*)\\.$", "$1");
         byte[] bytes = Files.readAllBytes(new File(file).toPath());
         ByteArrayOutputStream deflated = new ByteArrayOutputStream();
         // The first 16 bytes are skipped; the rest is deciphered with ReportCommand.xorKey into
         // deflated and then inflated into the report body.
         CipherStreams.wrap(deflated, ReportCommand.xorKey).write(bytes, 16, bytes.length - 16);
         byte[] body = ByteStreams.toByteArray(new InflaterInputStream(new ByteArrayInputStream(deflated.toByteArray())));
         // the worlds: timings flag, the client's one world, its average and max tick time from TickHistory (else -1)
         int at = Collections.indexOfSubList(Bytes.asList(body), Bytes.asList(Ints.toByteArray(122518977)));
         // Reading begins after the four marker bytes and the single byte that follows them.
         DataInputStream in = new DataInputStream(new ByteArrayInputStream(body, at + 5, body.length));
         assertTrue(ReportTest.varint(in) == 1 && ReportTest.zigzag(in) == 0 && ReportTest.str(in).equals("overworld"));
         assertTrue(ReportTest.zigzag(in) >= 0 && ReportTest.zigzag(in) >= 0);
         // its chunks with their tick timings (else -1): the world's call to its chunk provider is wrapped
         boolean timed = false;
         for (long c = ReportTest.varint(in); c > 0; c--){
            ReportTest.skip(in, "zz");
            ReportTest.objects(in, "zzz", new int[2]);
            ReportTest.objects(in, "ddd", new int[2]);
            // The non-short-circuit & reads both zigzags on every pass, which keeps the stream
            // aligned for the next chunk; one chunk with both timings set is enough.
            timed |= ReportTest.zigzag(in) >= 0 & ReportTest.zigzag(in) >= 0;
         }
         assertTrue(timed);
      }
   }

   @Test
   public void apiServesPlugins() throws Exception{
      try (Host host = new Host("server", "-Dsampler.test.events=totalTickTime,activeTickTime")){
         // Plugin lines come from a task on the server thread, per-world stats, and a lookup of
         // the unknown key nosuch, which throws IllegalArgumentException.
         host.expect("Plugin: task on Server thread");
         host.expect("Plugin: overworld \\(0\\) 5 entities, \\d+ chunks, 0 players, 4/4 tile entities");
         host.expect("IllegalArgumentException: invalid/unknown key: nosuch");
         host.expect("Plugin: the_nether \\(-1\\) 4 entities");
         // After a half-second wait, each of the two test events must appear exactly three times
         // in all output so far, because no send has moved the read mark.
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
