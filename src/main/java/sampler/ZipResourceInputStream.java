package sampler;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipFile;

/**
 * A stream of a zip entry that closes its zip file when it is closed.
 */
final class ZipResourceInputStream extends FilterInputStream {

   private final ZipFile zipFile;

   ZipResourceInputStream(InputStream in, ZipFile zipFile){
      super(in);
      this.zipFile = zipFile;
   }

   @Override
   public void close() throws IOException{
      try{
         super.close();
      }finally{
         this.zipFile.close();
      }
   }
}
