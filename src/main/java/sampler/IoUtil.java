/*
 * Byte-level helpers: variable-length and zigzag integer encoding onto a stream, locating and
 * reading resources from the directory or jar the code was loaded from, resolving user paths with
 * a home-directory shortcut, and one-shot deflate compression. Checked exceptions from opening
 * resources are rethrown without being declared.
 */
package sampler;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class IoUtil {

   /**
    * Writes 7 bits per byte, low group first, setting the high bit while more follow; the unsigned
    * shift makes negatives terminate but always take 5 bytes. Example: 300 is written as 0xAC then
    * 0x02.
    */
   public static void writeVarInt(OutputStream out, int value) throws IOException{
      do{
         int bits = value & 127;
         value >>>= 7;
         if (value != 0){
            bits |= 128;
         }

         out.write(bits);
      }while (value != 0);
   }

   public static void writeZigzagInt(OutputStream out, int value) throws IOException{
      // Maps signed to unsigned so small magnitudes stay short: 0 gives 0, -1 gives 1, 1 gives 2,
      // -2 gives 3.
      writeVarInt(out, value << 1 ^ value >> 31);
   }

   /**
    * Same scheme as the int version over 64 bits, so a negative value takes 10 bytes.
    */
   public static void writeVarLong(OutputStream out, long value) throws IOException{
      do{
         int bits = (int)(value & 127L);
         value >>>= 7;
         if (value != 0L){
            bits |= 128;
         }

         out.write(bits);
      }while (value != 0L);
   }

   public static void writeZigzagLong(OutputStream out, long value) throws IOException{
      writeVarLong(out, value << 1 ^ value >> 63);
   }

   public static void closeQuietly(Closeable closeable){
      try{
         closeable.close();
      }catch (IOException e){
         // ignored
      }
   }

   /**
    * Finds where the class was loaded from: jar: URLs are peeled down to the jar file, a path
    * ending in .class is replaced by its parent, and null is returned when the location cannot
    * become a file path.
    */
   public static Path getJarLocation(Class cls){
      try{
         URL location = cls.getProtectionDomain().getCodeSource().getLocation();

         // unwrap jar: URLs down to the jar file itself
         while (location.getProtocol().equals("jar")){
            try{
               JarURLConnection connection = (JarURLConnection)location.openConnection();
               location = connection.getJarFileURL();
            }catch (IOException e){
               // If the connection fails the jar: URL is kept and the URI conversion below decides
               // the outcome.
               break;
            }
         }

         Path path = Paths.get(location.toURI());
         if (path.toString().endsWith(".class")){
            path = path.getParent();
         }

         return path;
      }catch (URISyntaxException e){
         return null;
      }catch (FileSystemNotFoundException e){
         return null;
      }
   }

   /**
    * Reads the named entry from the directory or jar that getJarLocation reports; returns null
    * only when no location is known, while a missing entry throws an IOException that is not
    * declared.
    */
   public static InputStream openResource(Class cls, String name){
      try{
         Path location = getJarLocation(cls);
         if (location == null){
            return null;
         }else if (Files.isDirectory(location)){
            return Files.newInputStream(location.resolve(name));
         }else{
            ZipFile zipFile = null;

            try{
               zipFile = new ZipFile(location.toFile());
               ZipEntry entry = zipFile.getEntry(name);
               if (entry == null){
                  throw new FileNotFoundException(name);
               }else{
                  // the returned stream takes over closing the zip file
                  ZipResourceInputStream stream = new ZipResourceInputStream(zipFile.getInputStream(entry), zipFile);
                  // Cleared so the catch block below does not close the zip file that the returned
                  // stream now owns.
                  zipFile = null;
                  return stream;
               }
            }catch (IOException e){
               if (zipFile != null){
                  zipFile.close();
               }

               throw e;
            }
         }
      }catch (Throwable t){
         throw sneakyThrow(t);
      }
   }

   /**
    * An empty path means the current directory; a leading ~ is replaced by the user.home property
    * only when it stands alone or is followed by a separator, so "~/logs" works but "~x" throws.
    * The result is canonical, with . and .. and symbolic links resolved.
    */
   public static File resolveFile(String path) throws IOException{
      if (path.isEmpty()){
         path = ".";
      }

      if (path.charAt(0) == '~'){
         if (path.length() != 1 && path.charAt(1) != '/' && path.charAt(1) != File.separatorChar){
            throw new RuntimeException("unsupported path: " + path);
         }

         path = System.getProperty("user.home") + path.substring(1);
      }

      File file = new File(path);
      return file.getCanonicalFile();
   }

   public static byte[] compress(byte[] data){
      return compressBytes(data, data.length);
   }

   /**
    * The first buffer is the length plus about an eighth, a sixty-fourth and 5 bytes, capped at
    * 256 KiB; it grows in 256 KiB steps when full and is trimmed to the written size. Example:
    * 1000 bytes gives 1000 + 125 + 16 + 5 = 1146.
    */
   private static byte[] compressBytes(byte[] data, int length){
      // A negative length or one beyond the array throws ArrayIndexOutOfBoundsException; compress
      // always passes the full length.
      if (length >= 0 && 0 <= data.length - length){
         byte[] buffer = new byte[Math.min(262144, length + (length + 7 >>> 3) + (length + 63 >>> 6) + 5)];
         int written = 0;
         Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, false);

         try{
            deflater.setInput(data, 0, length);
            deflater.finish();
            assert !deflater.finished();

            int count;
            while ((count = deflater.deflate(buffer, written, buffer.length - written)) != 0){
               // A full buffer can mean either the end or more pending output; only finished()
               // tells these apart, so it is checked before growing.
               if ((written += count) == buffer.length){
                  if (deflater.finished()){
                     break;
                  }

                  buffer = Arrays.copyOf(buffer, buffer.length + 262144);
               }
            }

            assert deflater.finished();
         } finally{
            deflater.end();
         }

         if (buffer.length == written){
            return buffer;
         }

         return Arrays.copyOf(buffer, written);
      }else{
         throw new ArrayIndexOutOfBoundsException();
      }
   }

   // rethrows a checked exception without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T{
      throw (T)thrown;
   }
}
