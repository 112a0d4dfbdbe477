package sampler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The classes a report refers to. An entry's index is its 1-based position in entries; 0 means
 * none.
 */
final class ClassIndex {

    static final int[] EMPTY = new int[0];

    final List<ClassEntry> entries = new ArrayList<ClassEntry>();
    final Map<String, Integer> indexByName = new HashMap<String, Integer>();

    Integer indexOf(String name) {
        return indexByName.get(name);
    }
}
