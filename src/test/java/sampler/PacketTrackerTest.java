package sampler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class PacketTrackerTest {

   @Test
   public void startStopAndLogOnTheServer() throws Exception{
      try (Host host = new Host("server")){
         host.expect("Done!");
         host.send("sampler packettracker start --log", "Packet tracker started.");
         assertTrue(host.since().contains("Logging packets to"));
         host.send("sampler packettracker start", "The packet tracker is already running.");
         host.send("sampler packettracker stop", "Packet tracker stopped.");
         host.send("sampler packettracker stop", "The packet tracker isn't running.");
         assertEquals(1, new File(host.gameDir, "sampler").list().length);
      }
   }

   /**
    * Every subcommand runs with each of its argument sets; the dedicated server has no client instrumentation, the
    * one check that fails here (both commands end successfully only on the client).
    */
   @Test
   public void samplerTestRunsEverySubcommand() throws Exception{
      try (Host host = new Host("server", "-DINDEV")){
         host.expect("Done!");
         host.send("samplertest", "^Test (successful|failed)");
         String out = host.since();
         assertFalse(out, out.contains(" failed: "));
         assertTrue(out, out.contains("Packet tracker stopped."));
         assertTrue(out, out.endsWith("\nClient instrumentation disabled.\nTest failed, 1 errors."));
      }
   }

   /**
    * On the client both test commands end successfully; the tracker logs the player's connection, bytes carried by none.
    */
   @Test
   public void testCommandsAndTrackerOnTheClient() throws Exception{
      try (Host host = new Host("client", "-DINDEV")){
         host.expect("Done!");
         host.send("/csamplertest", "CHAT\\] Test successful, no errors.");
         host.send("/samplertest", "CHAT\\] Test successful, no errors.");
         host.send("/sampler packettracker start --log=packets.log", "Packet tracker started.");
         host.send("hi", "<Player> hi");
         host.send("/sampler packettracker stop", "Packet tracker stopped.");
         assertTrue(host.since().contains("  total: 0x @0 (raw 0)"));
         String log = new String(Files.readAllBytes(new File(host.gameDir, "packets.log").toPath()));
         assertTrue(log, log.contains("][1] I CPacketChatMessage\n") && log.contains("][1] O SPacketChat\n"));
      }
   }

   /**
    * A player joins over TCP. The server's tracker, started before, hooks the connection through SharedRegistry (the
    * switch to compression in H, then P), counts its packets per state and type, raw and compressed, and logs them; the
    * client's tracker counts its end.
    */
   @Test
   public void countsAPlayerJoinedOverTcp() throws Exception{
      try (Host server = new Host("server")){
         String port = server.expect("Starting Minecraft server on").replaceAll(".*:", "");
         server.send("sampler packettracker start --log=packets.log", "Packet tracker started.");
         Host client = new Host("client --server localhost --port " + port);
         client.expect("Done!");
         client.send("/csampler packettracker start", "Packet tracker started.");
         client.send("f3", "Tick Rate: 20.0 TPS");
         client.send("hi", "<Player> hi");
         String line = String.join("", Collections.nCopies(15, "a long chat line ")).trim();
         client.send(line, "<Player> " + line);
         client.send("/csampler packettracker stop", "Packet tracker stopped.");
         String out = client.since();
         assertTrue(out, out.contains("  O P 0 ChatMessage: 2x @") && out.contains("  I P 0 Chat: "));
         client.close();
         server.send("sampler packettracker stop", "Packet tracker stopped.");
         out = server.since();
         assertTrue(out, out.contains("  O H 0 EnableCompression: 1x @3 (raw 3)\n"));
         Matcher chat = Pattern.compile("  I P 0 ChatMessage: 2x @(\\d+) \\(raw (\\d+)\\)").matcher(out);
         assertTrue(out, chat.find() && Integer.parseInt(chat.group(1)) < Integer.parseInt(chat.group(2)) && Integer.parseInt(chat.group(2)) > line.length());
         String log = new String(Files.readAllBytes(new File(server.gameDir, "packets.log").toPath()));
         assertTrue(log, log.contains("][1] I CPacketChatMessage\n") && log.contains("][1] O SPacketChat\n") && log.contains("][1] Connection closed."));
      }
   }
}
