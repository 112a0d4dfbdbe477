package sampler;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class FileUtil {

   /**
    * The file a command writes: the given name, or for null defaultName with the date and ext in
    * the default output folder. The file is created if missing; null when it can't be written.
    */
   public static File resolve(String name, String defaultName, String ext){
      try{
         File file = name == null
            ? ByteFormatter.createOutputFile(null, defaultName + "-" + timestamp(), ext)
            : IoUtil.resolveFile(name);

         if (file != null && (file.createNewFile() || file.isFile() && file.canWrite())){
            return file;
         }
      }catch (IOException e){
         // not writable
      }

      return null;
   }

   static String timestamp(){
      return new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss").format(new Date());
   }

   public static void startThread(Runnable task, String name){
      Thread thread = new Thread(task, name);
      thread.setDaemon(true);
      thread.start();
   }
}
