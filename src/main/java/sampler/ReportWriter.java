package sampler;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Map;

/**
 * Writes a text report with the stack of every live thread.
 */
final class ReportWriter {

   /**
    * Writes dirName/prefix + date + suffix + ".txt" in the game dir, starting with title + detail.
    * Null when the file can't be written.
    */
   static File writeReport(String title, String detail, String dirName, String prefix, String suffix){
      File file = ByteFormatter.createOutputFile(new File(FmlMod.proxy.getGameDirectory(), dirName), prefix + FileUtil.timestamp() + suffix, "txt");
      if (file == null){
         return null;
      }

      try (PrintWriter out = new PrintWriter(file, "UTF-8")){
         out.println(title + detail);
         out.println("Time: " + new Date());

         for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()){
            Thread thread = e.getKey();
            out.println();
            out.printf("\"%s\" id=%d daemon=%s priority=%d state=%s%n", thread.getName(), thread.getId(), thread.isDaemon(), thread.getPriority(), thread.getState());

            for (StackTraceElement frame : e.getValue()){
               out.println("\tat " + frame);
            }
         }
      }catch (IOException e){
         FmlMod.logger.warn("Can't write " + file + ".", e);
         return null;
      }

      return file;
   }
}
