/*
 * Keeps one string table for each of the field numbers 1, 2, 4 and 6, each a HashMap from an
 * integer key to a non-empty string. Lookups prefer key 1033 and otherwise take whichever value
 * the map iterates first, which is not tied to insertion order. getNameRecords pairs each field-4
 * value with the field-1 name stored under the same key.
 */
package docx.render;

import java.util.HashMap;
import java.util.Iterator;

public class LocalizedNames {
	private HashMap nameMap = new HashMap();
	private HashMap altMap = new HashMap();
	private HashMap valueMap = new HashMap();
	private HashMap extraMap = new HashMap();

	private static Object firstValue(HashMap map) {
		Iterator iterator = map.values().iterator();
		if (iterator.hasNext()) {
			return iterator.next();
		}
		return null;
	}

	/**
	 * Any other field number maps to null: getName and getAllNames then return null, and putName
	 * does nothing.
	 */
	private HashMap selectMap(int field) {
		switch (field) {
		case 1:
			return nameMap;
		case 2:
			return altMap;
		case 4:
			return valueMap;
		case 6:
			return extraMap;
		}
		return null;
	}

	public String getName(int field) {
		HashMap map = selectMap(field);
		if (map == null)
			return null;
		if (map.size() <= 0)
			return null;
		String name = (String) map.get(Integer.valueOf(1033));
		return name == null ? (String) firstValue(map) : name;
	}

	/**
	 * Values that TextChecks.isNonEmpty rejects are dropped, and a repeated key replaces the
	 * earlier value.
	 */
	public void putName(int field, int key, String value) {
		if (!TextChecks.isNonEmpty(value)) {
			return;
		}
		HashMap map = selectMap(field);
		if (map != null)
			map.put(Integer.valueOf(key), value);
	}

	/**
	 * Returns null when either map is empty; otherwise gives one record per field-4 key in HashMap
	 * order, taking the name for the same key, then for 1033, then the first value.
	 */
	public KeyValuePair[] getNameRecords() {
		HashMap value = selectMap(4);
		HashMap name = selectMap(1);
		if ((value.size() == 0) || (name.size() == 0)) {
			return null;
		}
		KeyValuePair[] records = new KeyValuePair[value.size()];
		int i = 0;

		for (Iterator iterator = value.keySet().iterator(); iterator
				.hasNext();) {
			int key = ((Integer) iterator.next()).intValue();
			String id = (String) name.get(Integer.valueOf(key));
			if (id == null) {
				id = (String) name.get(Integer.valueOf(1033));
			}
			if (id == null) {
				id = (String) firstValue(name);
			}

			records[i++] = new KeyValuePair(id, 
					(String) value.get(Integer.valueOf(key)));
		}

		return records;
	}

	/**
	 * Array order follows HashMap iteration; an empty map gives an empty array.
	 */
	public String[] getAllNames(int field) {
		HashMap map = selectMap(field);
		if (map == null)
			return null;

		String[] result = new String[map.size()];
		int i = 0;
		for (Iterator iterator = map.values().iterator(); iterator.hasNext();) {
			result[(i++)] = ((String) iterator.next());
		}
		return result;
	}
}
