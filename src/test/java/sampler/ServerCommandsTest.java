/*
 * Exercises the sampler's server commands on a shared host whose config file sets only
 * registerTpsCommand, and checks how the config file is written, filled in and parsed. Most tests
 * send a command and wait for output matching a regular expression, mostly anchored with ^.
 * Separate hosts cover a first start without any config and a config with a bad line. The last two
 * tests call ConfigIO, SamplerCommandBase.parseArgs and Subcommand.hasValidOptions directly,
 * without a server.
 */
package sampler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import sampler.asm.SamplerSettings;

/**
 * The server-side commands and the config file, on the dedicated server stand-in.
 */
public class ServerCommandsTest {

   static Host host;

   // started with a config file that holds one changed value and lacks every other key
   @BeforeClass
   public static void start() throws Exception{
      // A fresh temp directory each run, so the config holds only the one line written here.
      File dir = Files.createTempDirectory("sampler-server").toFile();
      new File(dir, "config").mkdir();
      Files.write(new File(dir, "config/sampler.ini").toPath(), "registerTpsCommand = true\n".getBytes());
      host = new Host("server", dir);
      // The plain tps command tested below exists only because this config turns it on.
      host.expect("Done!");
   }

   @AfterClass
   public static void stop() throws Exception{
      host.close();
   }

   static Config config(File gameDir) throws Exception{
      return ConfigIO.load(new File(gameDir, "config/sampler.ini").toPath());
   }

   @Test
   public void firstStartWritesConfigAndReadsMetadata() throws Exception{
      // A host without a given directory starts with no config, so it must write the whole file
      // itself.
      try (Host first = new Host("server")){
         first.expect("Loaded mod sampler \\{1\\.82\\} \\[Sampling Performance Profiler\\]");
         first.expect("Done!");
         Config written = config(first.gameDir);
         // The written file must equal the bundled default resource.
         assertEquals(ConfigIO.load(getClass().getClassLoader(), "sampler/config.ini"), written);
         Config keys = new Config();
         // The key sets of a default SamplerSettings, at top level and in the "base edits"
         // section, must match the file's.
         ConfigIO.toConfig(new SamplerSettings(), keys);
         assertEquals(keys.entries.keySet(), written.entries.keySet());
         assertEquals(keys.forCommand("base edits").entries.keySet(), written.forCommand("base edits").entries.keySet());
      }
   }

   @Test
   public void changedValueHoldsAndDeletedKeysComeBack() throws Exception{
      Config expected = ConfigIO.load(getClass().getClassLoader(), "sampler/config.ini");
      // After start the file is the default with this one value changed: the set value survives
      // and the missing keys are written back.
      expected.entry("registerTpsCommand").text = "true";
      assertEquals(expected, config(host.gameDir));
   }

   @Test
   public void unparsableLineStopsStart() throws Exception{
      File dir = Files.createTempDirectory("sampler-bad").toFile();
      new File(dir, "config").mkdir();
      Files.write(new File(dir, "config/sampler.ini").toPath(), "showDebugGraph = true\nnot a setting\n".getBytes());
      try (Host bad = new Host("server", dir)){
         bad.expect("Line 2: expected key = value or \\[section\\]: not a setting");
         boolean started = true;
         try{
            // An AssertionError from expect after 5 s without a match is taken to mean the server
            // never finished starting.
            bad.expect("Done!", 5000);
         }catch (AssertionError e){
            started = false;
         }
         assertFalse(started);
      }
   }

   @Test
   public void help() throws Exception{
      host.send("sampler help", "^Sampler subcommands:");
      host.expect("^loads - Shows or hides world and chunk loads\\.");
      host.expect("^Type /sampler help <subcommand> for details on one\\.");
      host.send("sampler help trigger", "^trigger - Saves samples");
      host.expect("^Usage: /sampler trigger \\(\\(\\(ticktime\\|frametime\\) <ms>\\)");
      host.expect("^the login until --extraTicks=<n> ticks after it\\.");
      // An unknown subcommand makes help print its own usage.
      host.send("sampler help nosuch", "^Usage: /sampler help \\[<command>\\]$");
   }

   @Test
   public void info() throws Exception{
      host.send("sampler info", "^Sampler version: 1\\.82 \\(acq inactive, state 0\\)");
      for (String line : new String[] { "FastCraft version: not installed", "Forge version: 14\\.", "MC version: 1\\.12", "Java: ", "OS: ", "CPU: ", "Working dir: ", "MC uptime: \\d\\d:\\d\\d:\\d\\d", "Hook status: net:1 client:0 gameObj:1" }){
         host.expect("^" + line);
      }
   }

   @Test
   public void sampleInterval() throws Exception{
      host.send("sampler sampleinterval 2000", "^The sampling interval has been set to 2000 ");
      host.send("sampler sampleinterval", "^The sampling interval is 2000 ");
      // 50 is refused as too low and text as non-integer; the last send sets 10000 again, so later
      // tests on the shared host don't see 2000.
      host.send("sampler sampleinterval 50", "^Subcommand execution failed: The specified sampling period 50 is too low");
      host.send("sampler sampleinterval abc", "^Subcommand execution failed: non-integer input: abc");
      host.send("sampler sampleinterval 10000", "set to 10000 ");
   }

   @Test
   public void includeLineNumbers() throws Exception{
      host.send("sampler includelinenumbers yes", "^Line numbers are included\\.");
      // Without an argument the command reports the current setting, here the one just set.
      host.send("sampler includelinenumbers", "^Line numbers are included\\.");
      host.send("sampler includelinenumbers no", "^Line numbers are excluded\\.");
   }

   @Test
   public void registry() throws Exception{
      // The 6 entries match the six blocks the Block stub registers.
      host.send("sampler registry", "^minecraft:blocks: 6 entries, 6 / 4096 used");
      host.send("sampler registry list minecraft:blocks", "^minecraft:stone: 1$");
      host.send("sampler registry list minecraft:blocks --detail", "^minecraft:stone: 1: net\\.minecraft\\.block\\.BlockStone@");
      // With --limit=1 one domain is listed, minecraft with 5 of the 6 blocks; the next line sums
      // up the other domain and its 1 item.
      host.send("sampler registry domains minecraft:blocks --limit=1", "^minecraft: 5$");
      host.expect("^\\.\\.\\. 1 more domains with 1 items\\.");
      String stone = "^minecraft:stone: 1: net\\.minecraft\\.block\\.BlockStone@";
      // The same stone entry is found by name, by numeric id 1 and by class name.
      host.send("sampler registry get minecraft:blocks identifier minecraft:stone", stone);
      host.send("sampler registry get minecraft:blocks id 1", stone);
      host.send("sampler registry get minecraft:blocks class net.minecraft.block.BlockStone", stone);
      host.send("sampler registry list minecraft:nosuch", "Unknown registry id: minecraft:nosuch");
   }

   // the stand-in's walking pig loads a chunk outside the spawn area at least every 7 s
   @Test
   public void loads() throws Exception{
      host.send("sampler loads show", "^Showing World\\+Chunk loads\\.");
      host.expect("Chunk load detected, cause: get chunk, dim 0, pos -?\\d+/0\\.");
      host.expect("^\\tat net\\.minecraft\\.world\\.World\\.updateEntity\\(");
      host.send("sampler loads hide", "^Hiding World\\+Chunk loads\\.");
      // Waits one pig period, long enough for a chunk load to appear if loads were still shown.
      Thread.sleep(7000);
      String after = host.since();
      // Only output after the "Hiding" line is searched, since loads printed before it are
      // expected.
      assertFalse(after.substring(after.indexOf("Hiding")).contains("Chunk load detected"));
   }

   @Test
   public void tps() throws Exception{
      host.send("sampler tps", "^Total tick time: last \\d+\\.\\d\\d ms, min \\d+\\.\\d\\d ms, avg \\d+\\.\\d\\d ms, max \\d+\\.\\d\\d ms");
      host.expect("^Active tick time: last \\d+\\.\\d\\d ms, min");
      host.expect("^Tick rate: \\d+\\.\\d TPS");
      host.send("tps", "^Tick rate: \\d+\\.\\d TPS");
   }

   @Test
   public void wrongArgumentsGiveUsage() throws Exception{
      host.send("sampler loads", "^Usage: /sampler loads show\\|hide$");
      host.send("sampler info x", "^Usage: /sampler info$");
      String whole = "^Usage: /sampler help \\[<command>\\] \\| report .* \\| registry ";
      // An unknown subcommand and the bare command both print the whole usage.
      host.send("sampler nosuch", whole);
      host.send("sampler", whole);
   }

   @Test
   public void configTextRules() throws Exception{
      // line numbers count blank and comment lines; a value may hold '='; a section fills the nested settings
      try{
         ConfigIO.load(new StringReader("# c\n\na = 1\n[s]\nb\n"));
         fail();
      }catch (ConfigParseException e){
         assertEquals("Line 5: expected key = value or [section]: b", e.getMessage());
      }
      Config config = ConfigIO.load(new StringReader("a = x = y\n[base edits]\nenableNetworkInstrumentation = true\n"));
      // The value begins after the first '=', so "a = x = y" gives "x = y".
      assertEquals("x = y", config.entry("a").text);
      SamplerSettings settings = new SamplerSettings();
      ConfigIO.parse(config, settings);
      assertTrue(settings.instrumentation.enableNetworkInstrumentation);
   }

   @Test
   public void argumentRules(){
      List positional = new ArrayList();
      Map options = new HashMap();
      // Parsing starts at index 1 and skips "registry". Option names are lower-cased ("Limit" to
      // "limit"), a value is split at the first '=', and "--detail" without a value is still a
      // key.
      SamplerCommandBase.parseArgs(Arrays.asList("registry", "domains", "--Limit=a=b", "--detail"), 1, positional, options);
      assertEquals(Arrays.asList("domains"), positional);
      assertEquals("a=b", options.get("limit"));
      assertTrue(options.containsKey("detail"));
      // The two numbers bound the positional count from below and above, and every option must be
      // among the names given. A missing "detail", a range of 2 to 3 or a range of 0 to 0 each
      // make the result false.
      assertTrue(Subcommand.hasValidOptions(positional, options, 1, 1, "limit", "detail"));
      assertFalse(Subcommand.hasValidOptions(positional, options, 1, 1, "limit"));
      assertFalse(Subcommand.hasValidOptions(positional, options, 2, 3, "limit", "detail"));
      assertFalse(Subcommand.hasValidOptions(positional, options, 0, 0, "limit", "detail"));
   }
}
