package sampler;

import java.io.File;
import java.io.IOException;

import net.minecraftforge.fml.relauncher.FMLLaunchHandler;
import net.minecraftforge.fml.relauncher.Side;

public final class ByteFormatter {

   /**
    * Binary units with one decimal, for example 1536 gives "1.5 KiB"; below 1024 whole bytes.
    */
   public static String format(long bytes){
      if (bytes < 1024L){
         return bytes + " B";
      }

      int unit = (63 - Long.numberOfLeadingZeros(bytes)) / 10;
      return String.format("%.1f %ciB", bytes / (double)(1L << unit * 10), "KMGTPE".charAt(unit - 1));
   }

   /**
    * The side this process runs: CLIENT for the game client, SERVER for a dedicated server.
    */
   public static Side getSide(){
      return FMLLaunchHandler.side();
   }

   /**
    * dir/name.ext, with the folder "sampler" in the game dir for a null dir. The folder is created
    * if needed; null when that fails.
    */
   public static File createOutputFile(File dir, String name, String ext){
      if (dir == null){
         dir = new File(FmlMod.proxy.getGameDirectory(), "sampler");
      }

      if (!dir.isDirectory() && !dir.mkdirs()){
         return null;
      }

      return new File(dir, name + "." + ext);
   }

   /**
    * Creates a new empty file as createOutputFile names it, adding "-1", "-2"... to the name while
    * the file exists. Null when no file can be created.
    */
   public static File createWritableFile(File dir, String name, String ext){
      for (int i = 0; i < 1000; ++i){
         File file = createOutputFile(dir, i == 0 ? name : name + "-" + i, ext);

         try{
            if (file == null || file.createNewFile()){
               return file;
            }
         }catch (IOException e){
            return null;
         }
      }

      return null;
   }
}
