package sampler;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Named counters: every create with the same name returns the same AtomicLong.
 */
public final class MetricFactory {

   private static final ConcurrentMap metrics = new ConcurrentHashMap();

   public static AtomicLong create(String name){
      AtomicLong metric = new AtomicLong();
      AtomicLong existing = (AtomicLong)metrics.putIfAbsent(name, metric);
      return existing != null ? existing : metric;
   }
}
