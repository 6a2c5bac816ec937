package app.sheet;

import java.util.TreeMap;

/**
 * The font names of a text font by slot (0 the main font, 1 the next form of it ...), each kept
 * as a name entry.
 */
class FontMap {

	private final TreeMap<Integer, FontNameEntry> entries = new TreeMap<Integer, FontNameEntry>();

	/**
	 * The entry of the slot, or null.
	 */
	FontNameEntry lookup(int key) {
		return entries.get(key);
	}

	/**
	 * Gives the slot the name, making its entry on first use.
	 */
	void set(int key, String name) {
		FontNameEntry entry = entries.get(key);
		if (entry == null) {
			entry = new UnitPart();
			entries.put(key, entry);
		}
		entry.primaryName = name;
	}

	/**
	 * Sets the main font's name (slot 0).
	 */
	void put(String name) {
		set(0, name);
	}

	void clear() {
		entries.clear();
	}

	/**
	 * Copies every entry into a new one, so the two maps share none.
	 */
	void copyFrom(FontMap other) {
		entries.clear();
		for (Integer key : other.entries.keySet()) {
			FontNameEntry copy = new UnitPart();
			copy.copyFrom(other.entries.get(key));
			entries.put(key, copy);
		}
	}
}
