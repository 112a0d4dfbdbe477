/*
 * JUnit tests that drive one shared client Host as a player and check its console lines, plus a
 * file transfer handled inside the test JVM. The methods run in name order, so zDownload comes
 * last and waits for the report download that start requests before any test runs.
 * restrictedTickRate launches its own client with a config file, while transferChecks starts no
 * process and feeds FileTransfer.handlePacket the open, data and end packets itself.
 */
package sampler;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import io.netty.buffer.Unpooled;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import net.minecraft.util.text.ITextComponent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The client stand-in with its integrated server, used as a player: /csampler, the channel's tick rate on the debug
 * screen, the frame graph, and a report downloaded over the channel (it samples for two minutes while the rest runs).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ClientTest {

   private static Host client;

   @BeforeClass
   public static void start() throws Exception{
      // Started once for the whole class; stop sends it the stop console line after the last test.
      client = new Host("client");
      client.expect("Done!");
      // The download begins here so its sampling runs while the other tests do; only zDownload
      // checks how it ends.
      client.send("/sampler report --download", "Generating report");
   }

   @AfterClass
   public static void stop() throws Exception{
      client.close();
   }

   @Test
   public void clientCommand() throws Exception{
      client.send("/csampler help", "Type /csampler help");
      // The loads subcommand, refused on this side further down, must not appear in the help text.
      assertFalse(client.since().contains("loads"));
      client.send("/csampler info", "OpenGL Renderer: Stand-in renderer");
      client.expect("Hook status: net:1 client:1 gameObj:1");
      client.send("/csampler sampleinterval", "The sampling interval is \\d+ µs.");
      client.send("/csampler loads show", "The subcommand loads is not suitable for this side.");
   }

   @Test
   public void debugScreen() throws Exception{
      client.send("f3", "\\[F3\\] Minecraft 1.12 \\| Tick Rate: \\d+\\.\\d TPS");
      // server bars, the base and 60/30/15 FPS lines, client bars, a frame bar for each of 2048 frames
      client.expect("\\[Render\\] .* #dbcb24ff, .*16 #ffffff96, \\d+ #2498dbff, 8192 #24db3aff");
   }

   @Test
   public void restrictedTickRate() throws Exception{
      File dir = Files.createTempDirectory("sampler-client").toFile();
      new File(dir, "config").mkdir();
      // A fresh game directory whose config sets restrictTickRateInfo, so the F3 line must lack
      // the tick rate.
      Files.write(new File(dir, "config/sampler.ini").toPath(), "restrictTickRateInfo = true\n".getBytes());
      try (Host host = new Host("client", dir, "-DopLevel=0")){
         host.expect("Done!");
         host.send("f3", "\\[F3\\] Minecraft 1.12");
         // Gives a late tick-rate line two seconds to show up before since is checked.
         Thread.sleep(2000);
         assertFalse(host.since().contains("Tick Rate"));
      }
   }

   @Test
   public void zDownload() throws Exception{
      // A 180 s timeout, longer than the two minutes the report samples for; group 1 is the file
      // path relative to the game directory.
      Matcher m = Pattern.compile("Download finished, output file: (.*)\\.$").matcher(client.expect("Download finished", 180000));
      assertTrue(m.find() && new File(client.gameDir, m.group(1)).length() > 0);
   }

   @Test
   public void transferChecks() throws Exception{
      List<String> said = new ArrayList<>();
      File dir = Files.createTempDirectory("sampler-download").toFile();
      // Replacing the proxy collects chat messages in said and puts downloaded files in the
      // temporary directory.
      FmlMod.proxy = new SideProxy(){
         @Override
         public void sendMessage(ITextComponent c){
            said.add(c.getUnformattedText());
         }

         @Override
         public File getGameDirectory(){
            return dir;
         }
      };
      PacketChannel channel = new PacketChannel();
      channel.protocolVersion = 2;
      byte[] data = "report".getBytes();
      CRC32 crc = new CRC32();
      crc.update(data);
      // The six bytes of report go out three times: with matching size and CRC, with CRC 0, and
      // with size 7; the messages must come in that order.
      transfer(channel, 1, data, data.length, (int)crc.getValue());
      transfer(channel, 2, data, data.length, 0);
      transfer(channel, 3, data, data.length + 1, (int)crc.getValue());
      String all = String.join("\n", said);
      assertTrue(all, all.matches("(?s).*Download finished, output file: r.srp.*checksum mismatch.*size mismatch.*"));
   }

   private static void transfer(PacketChannel channel, int id, byte[] data, long size, int crc) throws Exception{
      // Packet 0 opens transfer id with file name r.srp, packet 1 carries a length-prefixed block
      // of bytes, and packet 2 closes it with the total size and CRC to check.
      ByteBufOutputStream open = new ByteBufOutputStream(Unpooled.buffer());
      open.writeByte(0);
      open.writeInt(id);
      open.writeUTF("r.srp");
      FileTransfer.handlePacket(channel, 0, new ByteBufInputStream(open.buffer()));
      FileTransfer.handlePacket(channel, 1, new ByteBufInputStream(Unpooled.buffer().writeInt(id).writeInt(data.length).writeBytes(data)));
      FileTransfer.handlePacket(channel, 2, new ByteBufInputStream(Unpooled.buffer().writeInt(id).writeLong(size).writeInt(crc)));
   }
}
