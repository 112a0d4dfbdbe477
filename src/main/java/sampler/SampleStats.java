/*
 * Holds a sum, a count and a largest delta, reported after dividing by 1000.
 */
package sampler;

public final class SampleStats {

   public final int getAverageMs() {
      // Rounds half up: sum 2500 with count 1 gives 3.
      long d = this.count * 1000L;
      return (int)((this.sum + d / 2L) / d);
   }

   public final int getElapsedMs(){
      return (int)(this.maxDelta / 1000L);
   }

   long sum;
   long maxDelta;
   long count;
}
