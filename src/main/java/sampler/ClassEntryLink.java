package sampler;

/**
 * Links a sampled thread to one of its call trees, the one under its outermost frame.
 */
public final class ClassEntryLink {

   public final int threadId;
   public final String threadName;
   public final CallTreeNode node;

   public ClassEntryLink(int threadId, String threadName, CallTreeNode node){
      this.threadId = threadId;
      this.threadName = threadName;
      this.node = node;
   }
}
