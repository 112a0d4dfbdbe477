package sampler;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders registry entries by their key's text, so entries of one domain stay together.
 */
final class RegistryComparator implements Comparator<Map.Entry>
{
	RegistryComparator(RegistryCommand command)
	{
	}
	
	@Override
	public int compare(Map.Entry a, Map.Entry b)
	{
		return a.getKey().toString().compareTo(b.getKey().toString());
	}
}
