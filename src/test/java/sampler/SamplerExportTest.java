/*
 * Samples a spinning thread briefly and exports the result as a NetBeans profiler .nps snapshot.
 * It then reads the file back with the profiler's own CPUResultsSnapshot to check that the
 * worker's spin method shows a plausible total time. The file is a magic string, a short, a
 * version int, compressed and uncompressed lengths, the deflated snapshot, then a length-prefixed
 * block and a UTF string.
 */
package sampler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.zip.Inflater;

import org.junit.Test;
import org.netbeans.lib.profiler.results.cpu.CPUResultsSnapshot;
import org.netbeans.lib.profiler.results.cpu.FlatProfileContainer;

public class SamplerExportTest {

   /**
    * volatile so that the worker's loop sees the test thread's write and ends.
    */
   static volatile boolean done;

   static void spin(){
      while (!done){
         Thread.yield();
      }
   }

   @Test
   public void exportedSnapshotLoads() throws Exception{
      Thread worker = new Thread(SamplerExportTest::spin, "Spinning worker");
      worker.start();
      Sampler sampler = Sampler.getInstance();
      // 2000 µs between samples, which the time bound below relies on.
      sampler.interval = 2000;
      sampler.halfInterval = 1000;
      assertTrue(sampler.start(true));
      Thread.sleep(300);
      assertTrue(sampler.stop());
      File file = File.createTempFile("sampler", ".nps");
      file.deleteOnExit();
      int samples = sampler.export(file);
      // Checked before done is set, while the worker thread is still alive.
      assertTrue(sampler.takeResult(true).idOf(worker) != null);
      done = true;

      // read back as the NetBeans profiler loads a .nps file
      CPUResultsSnapshot snapshot = new CPUResultsSnapshot();
      try (DataInputStream in = new DataInputStream(new FileInputStream(file))){
         byte[] magic = new byte[10];
         in.readFully(magic);
         assertEquals("nBpRoFiLeR", new String(magic, "ISO-8859-1"));
         in.readShort();
         assertEquals(1, in.readInt());
         // The compressed length comes before the uncompressed one, and both are read before the
         // data.
         byte[] packed = new byte[in.readInt()];
         byte[] data = new byte[in.readInt()];
         in.readFully(packed);
         Inflater inflater = new Inflater();
         inflater.setInput(packed);
         assertEquals(data.length, inflater.inflate(data));
         snapshot.readFromStream(new DataInputStream(new ByteArrayInputStream(data)));
         in.readFully(new byte[in.readInt()]);
         in.readUTF();
      }

      int id = snapshot.getThreadIds()[Arrays.asList(snapshot.getThreadNames()).indexOf("Spinning worker")];
      FlatProfileContainer flat = snapshot.getFlatProfile(id, CPUResultsSnapshot.METHOD_LEVEL_VIEW);
      boolean found = false;
      // A row's total time can't exceed the sample count times the 2000 µs interval.
      for (int i = 0; i < flat.getNRows(); i++){
         if (flat.getMethodNameAtRow(i).startsWith("sampler.SamplerExportTest.spin")){
            found = true;
            // every sample of the worker passes through spin
            assertTrue(flat.getTotalTimeInMcs0AtRow(i) > 0 && flat.getTotalTimeInMcs0AtRow(i) <= samples * 2000L);
         }
      }
      assertTrue(found);
   }
}
