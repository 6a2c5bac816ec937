package app.sheet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Steps through the entries of a map as they were when the walk began: hasNext moves to the next
 * entry and tells whether there was one; key and value read the current entry.
 */
class MapEntryIterator {
	private final ArrayList entries;
	private int index = -1;

	MapEntryIterator(HashMap map) {
		this.entries = new ArrayList(map.entrySet());
	}

	boolean hasNext() {
		if (this.index < this.entries.size()) {
			this.index++;
		}
		return this.index < this.entries.size();
	}

	Object key() {
		return ((Map.Entry) this.entries.get(this.index)).getKey();
	}

	Object value() {
		return ((Map.Entry) this.entries.get(this.index)).getValue();
	}
}
