package sampler;

import java.util.HashMap;
import java.util.Map;

/**
 * One frame of a sampled call tree, "pkg.Class.method" (":line" appended when line numbers are
 * included), with the frames called from it.
 */
public final class CallTreeNode {

   public final String name;

   /**
    * Keyed by the child's name.
    */
   public final Map<String, CallTreeNode> children = new HashMap<String, CallTreeNode>();

   /**
    * Samples whose stack held this frame here; the samples spent in the frame itself are this minus
    * the children's.
    */
   public int samples;

   public CallTreeNode(String name){
      this.name = name;
   }

   public CallTreeNode child(String name){
      CallTreeNode child = this.children.get(name);
      if (child == null){
         child = new CallTreeNode(name);
         this.children.put(name, child);
      }
      return child;
   }
}
