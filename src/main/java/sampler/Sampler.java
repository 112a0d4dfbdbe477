package sampler;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;
import java.util.zip.DeflaterOutputStream;

import org.apache.logging.log4j.LogManager;

/**
 * Statistical sampler: its thread takes the stack of every live thread each interval and merges it
 * into that thread's call tree.
 */
public final class Sampler implements Runnable {

   private static Sampler instance;

   /**
    * One instance serves the tweaker's startup sampling and the mod.
    */
   public static synchronized Sampler getInstance(){
      if (instance == null){
         instance = new Sampler();
      }
      return instance;
   }

   public static Sampler create(){
      return getInstance();
   }

   /**
    * Sampling period in µs, with its half; both change only while the state is 0.
    */
   public volatile int interval = 10000;
   public volatile int halfInterval = 5000;

   /**
    * 0 idle, 1 sampling, 2 stopped with the samples kept.
    */
   public final AtomicInteger state = new AtomicInteger();

   /**
    * Sampling rounds since the samples were last cleared.
    */
   public final AtomicInteger sampleCount = new AtomicInteger();

   /**
    * Set while the samples are the startup samples that stopStartupSampling exports.
    */
   public volatile boolean startup;

   private Thread thread;
   private long startTime;
   private Map<Thread, Integer> ids = new HashMap<Thread, Integer>();
   // by id: the thread's node, named after the thread, the outermost frames its children
   private List<CallTreeNode> threads = new ArrayList<CallTreeNode>();

   /**
    * With clear, earlier samples are dropped, also while sampling. Without it, samples are added to
    * the kept ones, and a running sampler is refused.
    */
   public synchronized boolean start(boolean clear){
      if (this.state.get() == 1 && !clear){
         return false;
      }
      if (clear || this.state.get() == 0){
         this.clear();
      }
      if (this.state.getAndSet(1) != 1){
         this.thread = new Thread(this, "Sampler thread");
         this.thread.setDaemon(true);
         this.thread.start();
      }
      return true;
   }

   /**
    * The samples are kept; false when it wasn't sampling.
    */
   public boolean stop(){
      return this.state.compareAndSet(1, 2);
   }

   /**
    * Back to idle, the samples dropped.
    */
   public synchronized void reset(){
      this.state.set(0);
      this.startup = false;
      this.clear();
   }

   private void clear(){
      this.ids = new HashMap<Thread, Integer>();
      this.threads = new ArrayList<CallTreeNode>();
      this.sampleCount.set(0);
      this.startTime = System.currentTimeMillis();
   }

   public boolean isRunning(){
      return this.state.get() == 1;
   }

   /**
    * Sampling, or stopped with samples kept.
    */
   public boolean isActive(){
      return this.state.get() != 0;
   }

   public boolean isCollecting(){
      return this.state.get() == 1;
   }

   /**
    * With reset, the samples are handed over and the sampler goes idle.
    */
   public synchronized SampleResult takeResult(boolean reset){
      SampleResult result = new SampleResult(this.ids, this.threads);
      if (reset){
         this.reset();
      }
      return result;
   }

   /**
    * Ends startup sampling, once, and exports it to startup.nps in the working directory.
    */
   public synchronized void stopStartupSampling(){
      if (!this.startup){
         return;
      }
      this.stop();
      try{
         this.export(new File("startup.nps"));
      }catch (IOException | ExportException ex){
         LogManager.getLogger("sampler").warn("Startup sample export failed.", ex);
      }
      this.reset();
   }

   @Override
   public void run(){
      long next = System.nanoTime();
      while (true){
         next += this.interval * 1000L;
         long wait = next - System.nanoTime();
         // More than half an interval late: the missed samples are skipped.
         if (wait < this.halfInterval * -1000L){
            next = System.nanoTime();
         }else{
            LockSupport.parkNanos(wait);
         }
         Map<Thread, StackTraceElement[]> stacks = Thread.getAllStackTraces();
         synchronized (this){
            if (this.state.get() != 1 || this.thread != Thread.currentThread()){
               return;
            }
            for (Map.Entry<Thread, StackTraceElement[]> entry : stacks.entrySet()){
               if (entry.getKey() != this.thread && entry.getValue().length > 0){
                  this.add(entry.getKey(), entry.getValue());
               }
            }
            this.sampleCount.incrementAndGet();
         }
      }
   }

   private void add(Thread thread, StackTraceElement[] stack){
      Integer id = this.ids.get(thread);
      if (id == null){
         id = this.threads.size();
         this.ids.put(thread, id);
         this.threads.add(new CallTreeNode(thread.getName()));
      }
      CallTreeNode node = this.threads.get(id);
      node.samples++;
      for (int i = stack.length - 1; i >= 0; i--){
         String name = stack[i].getClassName() + "." + stack[i].getMethodName();
         node = node.child(LineNumberSettings.enabled ? name + ":" + stack[i].getLineNumber() : name);
         node.samples++;
      }
   }

   /**
    * Writes the samples as a NetBeans profiler CPU snapshot (.nps), each thread's tree under a
    * thread node, a sample counting interval µs; sampling goes on. Gives the number of samples.
    */
   public synchronized int export(File file) throws IOException, ExportException{
      if (this.state.get() == 0){
         throw new ExportException("There are no samples.");
      }
      // method 0 is the thread node's, class "Thread" with an empty name
      Map<String, Integer> methods = new LinkedHashMap<String, Integer>();
      methods.put("Thread.", 0);
      List<byte[]> trees = new ArrayList<byte[]>();
      for (CallTreeNode node : this.threads){
         int nodes = size(node);
         int ofsSize = nodes * 21 - 3 > 0xFFFFFF ? 4 : 3;
         byte[] tree = new byte[nodes * 18 + (nodes - 1) * ofsSize];
         this.put(tree, 0, ofsSize, node, 0, methods);
         trees.add(tree);
      }
      if (methods.size() > 0xFFFF){
         throw new ExportException("Too many methods: " + methods.size());
      }

      ByteArrayOutputStream data = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(data);
      out.writeInt(1);
      out.writeLong(this.startTime);
      out.writeLong(System.currentTimeMillis());
      // one time stamp per node
      out.writeBoolean(false);
      out.writeInt(methods.size());
      for (String name : methods.keySet()){
         int dot = name.lastIndexOf('.');
         out.writeUTF(name.substring(0, dot));
         out.writeUTF(name.substring(dot + 1));
         out.writeUTF("");
      }
      out.writeInt(trees.size());
      for (int id = 0; id < trees.size(); id++){
         long time = (long) this.threads.get(id).samples * this.interval;
         out.writeInt(id);
         out.writeUTF(this.threads.get(id).name);
         out.writeBoolean(false);
         out.writeInt(trees.get(id).length);
         out.write(trees.get(id));
         out.writeInt(18);
         // gross, thread CPU and instrumentation times, pure and net times, invocations
         out.writeLong(time);
         out.writeLong(0);
         out.writeDouble(0);
         out.writeDouble(0);
         out.writeLong(time);
         out.writeLong(0);
         out.writeLong(time);
         out.writeLong(0);
         out.writeLong(this.threads.get(id).samples);
         out.writeBoolean(false);
      }

      ByteArrayOutputStream packed = new ByteArrayOutputStream();
      DeflaterOutputStream deflater = new DeflaterOutputStream(packed);
      data.writeTo(deflater);
      deflater.close();
      try (DataOutputStream fileOut = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)))){
         // magic, format version 1.2, type CPU, lengths, data, no settings, no comment
         fileOut.writeBytes("nBpRoFiLeR");
         fileOut.writeByte(1);
         fileOut.writeByte(2);
         fileOut.writeInt(1);
         fileOut.writeInt(packed.size());
         fileOut.writeInt(data.size());
         packed.writeTo(fileOut);
         fileOut.writeInt(0);
         fileOut.writeUTF("");
      }
      return this.sampleCount.get();
   }

   private static int size(CallTreeNode node){
      int size = 1;
      for (CallTreeNode child : node.children.values()){
         size += size(child);
      }
      return size;
   }

   /**
    * Lays out a node as CPUCCTContainer reads it: method id (2 bytes), calls (4), total and self
    * time in µs (5 each), child count (2), child offsets (ofsSize each); then its children. Gives the
    * offset after the last.
    */
   private int put(byte[] tree, int ofs, int ofsSize, CallTreeNode node, int methodId, Map<String, Integer> methods){
      long self = node.samples;
      int next = ofs + 18 + node.children.size() * ofsSize;
      int i = 0;
      for (CallTreeNode child : node.children.values()){
         Integer id = methods.get(child.name);
         if (id == null){
            id = methods.size();
            methods.put(child.name, id);
         }
         self -= child.samples;
         store(tree, ofs + 18 + i++ * ofsSize, next, ofsSize);
         next = this.put(tree, next, ofsSize, child, id, methods);
      }
      store(tree, ofs, methodId, 2);
      store(tree, ofs + 2, node.samples, 4);
      store(tree, ofs + 6, (long) node.samples * this.interval, 5);
      store(tree, ofs + 11, self * this.interval, 5);
      store(tree, ofs + 16, node.children.size(), 2);
      return next;
   }

   private static void store(byte[] tree, int ofs, long value, int length){
      for (int i = length - 1; i >= 0; i--, value >>= 8){
         tree[ofs + i] = (byte) value;
      }
   }
}
