package sampler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Counts per domain, such as the namespace of registry keys.
 */
final class DomainCounter
{
	private final Map<String, Integer> counts = new HashMap<String, Integer>();
	
	final void increment(String domain, int amount)
	{
		Integer count = counts.get(domain);
		counts.put(domain, count == null ? amount : count + amount);
	}
	
	/**
	 * The domains with their counts, the highest count first.
	 */
	final List<DomainCount> getSorted()
	{
		final List<DomainCount> list = new ArrayList<DomainCount>();
		for(Map.Entry<String, Integer> e : counts.entrySet())
			list.add(new DomainCount(e.getKey(), e.getValue()));
		Collections.sort(list, new Comparator<DomainCount>()
		{
			@Override
			public int compare(DomainCount a, DomainCount b)
			{
				return Integer.compare(b.count, a.count);
			}
		});
		return list;
	}
}
