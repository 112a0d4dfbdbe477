/*
 * Runs the report command on one shared dedicated-server host and decodes the written file,
 * checking the header, each section's fixed marker int and chosen values such as version, world
 * names, object counts and the server thread's name. The file is a 16-byte header, then a body
 * that was deflated and then XORed with ReportCommand.xorKey. The test undoes the XOR with the
 * same cipher stream and inflates the rest. Reading is strictly sequential: varint, zigzag, str
 * and opt decode single fields, and skip passes whole groups described in a small code language,
 * so one misread field shifts every later check.
 */
package sampler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.InflaterInputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ReportTest {

   static Host host;

   @BeforeClass
   public static void start() throws Exception{
      host = new Host("server");
      host.expect("Done!", 60000);
   }

   @AfterClass
   public static void stop() throws Exception{
      host.close();
   }

   @Test
   public void reportIsWrittenAndReadsBack() throws Exception{
      // The second send arrives while the first report is still being built, so it must be refused
      // with "already running".
      host.send("sampler report", "^Generating report \\(takes 2 minutes\\)\\.\\.\\.$");
      host.send("sampler report", "already running");
      // The wait is 200 s because generation is announced as taking two minutes.
      String line = host.expect("^Report generated at ", 200000);
      assertTrue(line, line.startsWith("Report generated at ./sampler/report-"));
      // Cuts the 20 characters of "Report generated at " and the line's last character, leaving
      // the path that begins "./sampler/report-", relative to the game directory.
      byte[] file = Files.readAllBytes(new File(host.gameDir, line.substring(20, line.length() - 1)).toPath());

      // The header is two ints, then a long that must equal the length of everything after its 16
      // bytes.
      DataInputStream header = new DataInputStream(new ByteArrayInputStream(file));
      assertEquals(1835464415, header.readInt());
      assertEquals(10, header.readInt());
      assertEquals(file.length - 16, header.readLong());
      // XOR is its own inverse: the cipher stream undoes what it did
      ByteArrayOutputStream deflated = new ByteArrayOutputStream();
      OutputStream unXor = CipherStreams.wrap(deflated, ReportCommand.xorKey);
      unXor.write(file, 16, file.length - 16);
      // InflaterInputStream expects zlib-wrapped deflate data by default, so the body must have
      // been written in that format.
      DataInputStream in = new DataInputStream(new InflaterInputStream(new ByteArrayInputStream(deflated.toByteArray())));

      // Each section starts with a fixed marker int, so these asserts also prove that every field
      // before it was consumed exactly.
      assertEquals(491647545, in.readInt());
      assertEquals("1.82", str(in));
      skip(in, "ss");
      in.readLong();
      assertFalse(in.readBoolean());
      str(in);
      assertEquals(1643429559, in.readInt());
      skip(in, "[ss]", "[s]", "b");
      assertEquals(988277320, in.readInt());
      skip(in, "?v");
      assertTrue(in.readBoolean());
      // Kept to look up the server thread's name in the thread table near the end.
      long serverThreadId = varint(in);
      skip(in, "vv");
      assertEquals(-1144863939, in.readInt());
      skip(in, "[d]");
      double activeTicks = 0; // ms, their sum and then their mean
      long ticks = varint(in);
      for (long i = ticks; i > 0; i--){
         activeTicks += in.readDouble();
      }
      // With zero ticks this divides zero by zero and gives NaN, and the later comparison with
      // Math.ceil(NaN) fails.
      activeTicks /= ticks;
      skip(in, "[d][d][d]v?[o]d[o][vssv]");
      assertEquals(18342843, in.readInt());
      skip(in, "[sv[v]]");
      assertEquals(-438271583, in.readInt());
      assertEquals(1, varint(in));
      in.readByte();
      assertEquals("sampler", opt(in));
      skip(in, "ooovo?h[s]");
      assertEquals(-525569318, in.readInt());
      skip(in, "[s[sss]]");
      assertEquals(862455407, in.readInt());
      Map<String, String> options = new HashMap<>();
      for (long i = varint(in); i > 0; i--){
         // Java evaluates arguments left to right, so the key string is read before its value.
         options.put(str(in), str(in));
      }
      assertEquals("world", options.get("level-name"));

      assertEquals(122518977, in.readInt());
      assertTrue("timings with instrumentation on", in.readBoolean());
      assertEquals(2, varint(in));
      String[] worlds = new String[2];
      int[] tileEntities = new int[2], entities = new int[2];
      // Each world holds a zigzag dimension id and a name, then average and max tick time. Each
      // chunk holds two zigzags, its tile entities and entities, and two more zigzags. Last come
      // one more tile-entity list and one more entity list.
      for (int d = 0; d < 2; d++){
         worlds[d] = zigzag(in) + " " + str(in);
         long average = zigzag(in), max = zigzag(in); // ms: a world ticks within a server tick
         // The world's average may not exceed the mean active tick rounded up, e.g. a mean of 3.2
         // ms allows at most 4.
         assertTrue(average + " " + max, average <= max && average <= Math.ceil(activeTicks));
         for (long c = varint(in); c > 0; c--){
            skip(in, "zz");
            objects(in, "zzz", tileEntities);
            objects(in, "ddd", entities);
            skip(in, "zz");
         }
         objects(in, "zzz", tileEntities);
         objects(in, "ddd", entities);
      }
      assertArrayEquals(new String[]{"0 overworld", "-1 the_nether"}, worlds);
      // The counts add up over both worlds: 8 tile entities in all, and each of them with timings.
      assertArrayEquals(new int[]{8, 8}, tileEntities);
      assertTrue(entities[0] >= 8 && entities[1] == entities[0]);

      assertEquals(136700093, in.readInt());
      assertEquals(10000, in.readInt()); // the default interval, in µs
      Map<Long, String> threads = new HashMap<>();
      for (long i = varint(in); i > 0; i--){
         threads.put(varint(in), str(in));
         skip(in, "N");
      }
      assertEquals("Server thread", threads.get(serverThreadId));
      assertEquals(1902228286, in.readInt());
      // read() gives -1 at end of stream, so nothing may follow the closing marker.
      assertEquals(-1, in.read());
   }

   @Test
   public void refusals() throws Exception{
      host.send("sampler report /proc/x.srp", "^The file /proc/x.srp can't be written\\.$");
      host.send("sampler report --download", "The download feature is unavailable\\.");
   }

   @Test
   public void cipherRepeatsKey() throws Exception{
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      // The key repeats every three bytes: 0^1, 0^2, 0^3, 0^1, 0^2, 16^3 = 19, 16^1 = 17.
      CipherStreams.wrap(out, new byte[]{1, 2, 3}).write(new byte[]{0, 0, 0, 0, 0, 16, 16});
      assertArrayEquals(new byte[]{1, 2, 3, 1, 2, 19, 17}, out.toByteArray());
   }

   /**
    * Reads tile entities or entities: position, class index, flag, average and elapsed ms. Counts them and, second,
    * those with timings.
    */
   static void objects(DataInputStream in, String position, int[] counts) throws IOException{
      // Every object is read in full even when it isn't counted, so the stream stays aligned for
      // the next one.
      for (long n = varint(in); n > 0; n--){
         skip(in, position);
         assertTrue(varint(in) > 0);
         in.readBoolean();
         counts[0]++;
         // The single & makes both zigzags always be read; counts[1] rises only when both are
         // non-negative.
         if (zigzag(in) >= 0 & zigzag(in) >= 0){ // both read
            counts[1]++;
         }
      }
   }

   /**
    * Skips fields by their codes: s string, o optional string, v varint, z zigzag, b byte, d double, h a 32-byte hash,
    * N a sample node, [..] a varint count of what the brackets hold, ? a presence boolean for the next code.
    */
   static void skip(DataInputStream in, String ... codes) throws IOException{
      for (String code : codes){
         skip(in, code, 0, code.length());
      }
   }

   static void skip(DataInputStream in, String code, int from, int to) throws IOException{
      for (int i = from; i < to; i++){
         switch (code.charAt(i)){
            case 's': str(in); break;
            case 'o': opt(in); break;
            case 'v': varint(in); break;
            case 'z': zigzag(in); break;
            case 'b': in.readByte(); break;
            case 'd': in.readDouble(); break;
            case 'h': in.readFully(new byte[32]); break;
            case '?':
               if (!in.readBoolean()){
                  // On false the next code is passed over unread: a bracket group by jumping to
                  // its ']', a single code by one step, and the loop's i++ then moves past it. For
                  // example "?v" with false reads one boolean and nothing else.
                  i = code.charAt(i + 1) == '[' ? end(code, i + 1) : i + 1;
               }
               break;
            // A sample node is a string, a varint and a counted list of child nodes, read
            // recursively.
            case 'N': skip(in, "sv[N]"); break;
            case '[':
               int end = end(code, i);
               // The inner codes are read once per counted element; a count of zero reads nothing
               // inside, and i then jumps to the ']'.
               for (long n = varint(in); n > 0; n--){
                  skip(in, code, i + 1, end);
               }
               i = end;
         }
      }
   }

   /**
    * Returns the index of the ']' that matches the '[' at open; e.g. "[s[v]]" from 0 gives 5. An
    * unmatched bracket runs off the string and throws.
    */
   static int end(String code, int open){
      for (int i = open, depth = 0; ; i++){
         depth += code.charAt(i) == '[' ? 1 : code.charAt(i) == ']' ? -1 : 0;
         if (depth == 0){
            return i;
         }
      }
   }

   /**
    * Little-endian base 128: each byte gives 7 bits, and a byte below 128 ends the number; e.g.
    * bytes 172, 2 give 44 + 2·128 = 300.
    */
   static long varint(DataInputStream in) throws IOException{
      long value = 0;
      for (int shift = 0; ; shift += 7){
         int b = in.readUnsignedByte();
         value |= (long)(b & 127) << shift;
         if (b < 128){
            return value;
         }
      }
   }

   static long zigzag(DataInputStream in) throws IOException{
      long value = varint(in);
      // Maps the unsigned value back to a signed one: 0→0, 1→-1, 2→1, 3→-2, 4→2.
      return value >>> 1 ^ -(value & 1);
   }

   static String str(DataInputStream in) throws IOException{
      // A varint byte count comes before the UTF-8 bytes.
      byte[] bytes = new byte[(int)varint(in)];
      in.readFully(bytes);
      return new String(bytes, StandardCharsets.UTF_8);
   }

   static String opt(DataInputStream in) throws IOException{
      // A presence boolean comes before the string; false gives null and reads nothing more.
      return in.readBoolean() ? str(in) : null;
   }
}
