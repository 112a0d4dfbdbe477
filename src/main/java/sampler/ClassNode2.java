package sampler;

import java.util.HashMap;
import java.util.Map;

/**
 * One frame of a sampled call tree, "pkg.Class.method" (":line" appended when line numbers are
 * included), with the frames called from it.
 */
public final class ClassNode2 {

   public final String name;

   /**
    * Keyed by the child's name.
    */
   public final Map<String, ClassNode2> children = new HashMap<String, ClassNode2>();

   /**
    * Samples whose stack held this frame here; the samples spent in the frame itself are this minus
    * the children's.
    */
   public int samples;

   public ClassNode2(String name){
      this.name = name;
   }

   public ClassNode2 child(String name){
      ClassNode2 child = this.children.get(name);
      if (child == null){
         child = new ClassNode2(name);
         this.children.put(name, child);
      }
      return child;
   }
}
