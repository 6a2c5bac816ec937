package app.sheet;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Helpers over the raw maps the pivot code keeps.
 */
class Maps {
	/** A new map from each value to its key; where values repeat, one of their keys is kept. */
	static HashMap invert(HashMap map) {
		HashMap inverted = new HashMap(map.size());
		for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			inverted.put(entry.getValue(), entry.getKey());
		}
		return inverted;
	}

	/** Walks a snapshot of the map's entries, so the map may be changed during the walk. */
	static MapEntryIterator entries(HashMap map) {
		return new MapEntryIterator(map);
	}
}
