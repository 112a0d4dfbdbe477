package sampler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * What the sampler collected: each sampled thread has an id, and a link to each of its call trees.
 */
public final class SampleResult {

   private final Map<Thread, Integer> ids;
   private final List<ClassEntryLink> links = new ArrayList<ClassEntryLink>();

   /**
    * threads.get(id) is a thread's node: named after the thread, its children are the outermost frames.
    */
   public SampleResult(Map<Thread, Integer> ids, List<CallTreeNode> threads){
      this.ids = ids;
      for (int id = 0; id < threads.size(); id++){
         for (CallTreeNode root : threads.get(id).children.values()){
            this.links.add(new ClassEntryLink(id, threads.get(id).name, root));
         }
      }
   }

   /**
    * Null for a thread that was never sampled.
    */
   public Integer idOf(Thread thread){
      return this.ids.get(thread);
   }

   public Collection<ClassEntryLink> classNodes(){
      return this.links;
   }
}
