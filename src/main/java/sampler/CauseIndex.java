package sampler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * LoadCauses by the name of the class whose frames they match.
 */
final class CauseIndex {
	private final Map<String, List<LoadCause>> causes = new HashMap<String, List<LoadCause>>();
	
	/**
	 * Without create, an unknown class gives null; with it, a new empty list is stored.
	 */
	final List<LoadCause> lookup(String className, boolean create) {
		List<LoadCause> list = causes.get(className);
		if (list == null && create) {
			list = new ArrayList<LoadCause>();
			causes.put(className, list);
		}
		return list;
	}
}
