package sampler;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * Starts the host stand-in with the mod in a child JVM, as the README's start command does, and talks to it through its
 * console: each line sent is a command, each line printed is kept.
 */
final class Host implements AutoCloseable {

   final File gameDir;
   private final Process process;
   private final PrintWriter in;
   private final List<String> output = new ArrayList<>();
   private int read;

   /**
    * side: server or client, and the launch options that follow it (client --server HOST --port N)
    */
   Host(String side, String ... jvmArgs) throws Exception{
      this(side, Files.createTempDirectory("sampler-" + side.split(" ")[0]).toFile(), jvmArgs);
   }

   Host(String side, File gameDir, String ... jvmArgs) throws Exception{
      this.gameDir = gameDir;
      File properties = new File(gameDir, "server.properties"); // a dedicated server listens on a free port
      if (!properties.exists()){
         Files.write(properties.toPath(), "server-port=0\n".getBytes());
      }
      List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"))));
      cmd.addAll(Arrays.asList(jvmArgs));
      cmd.addAll(Arrays.asList("net.minecraft.launchwrapper.Launch", "--tweakClass", "sampler.asm.Tweaker", "--gameDir", gameDir.getPath()));
      cmd.addAll(Arrays.asList(side.split(" ")));
      process = new ProcessBuilder(cmd).directory(gameDir).redirectErrorStream(true).start();
      in = new PrintWriter(process.getOutputStream(), true);
      Thread reader = new Thread(() -> {
         try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()))){
            for (String line; (line = out.readLine()) != null; ){
               synchronized (output){
                  output.add(line);
                  output.notifyAll();
               }
            }
         }catch (Exception e){
         }
      });
      reader.setDaemon(true);
      reader.start();
   }

   /**
    * Sends one console line and returns the first later output line that contains the regex.
    */
   String send(String line, String expected) throws InterruptedException{
      synchronized (output){
         read = output.size();
      }
      in.println(line);
      return expect(expected);
   }

   /**
    * Waits up to 30 s for a line, printed since the last send, that contains the regex.
    */
   String expect(String regex) throws InterruptedException{
      return expect(regex, 30000);
   }

   String expect(String regex, long millis) throws InterruptedException{
      Pattern pattern = Pattern.compile(regex);
      long end = System.currentTimeMillis() + millis;
      synchronized (output){
         for (int i = read; ; i++){
            while (i >= output.size()){
               long left = end - System.currentTimeMillis();
               if (left <= 0 || !process.isAlive() && i >= output.size()){
                  throw new AssertionError("no line matching " + regex + " in:\n" + String.join("\n", output.subList(read, output.size())));
               }
               output.wait(Math.min(left, 200));
            }
            if (pattern.matcher(output.get(i)).find()){
               return output.get(i);
            }
         }
      }
   }

   /**
    * Output since the last send.
    */
   String since(){
      synchronized (output){
         return String.join("\n", output.subList(read, output.size()));
      }
   }

   @Override
   public void close() throws Exception{
      in.println("stop");
      if (!process.waitFor(20, TimeUnit.SECONDS)){
         process.destroyForcibly();
      }
   }
}
