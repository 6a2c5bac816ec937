package app.text;

import java.util.HashMap;

/**
 * A fixed list of strings that answers the position of a string in it, or -1 when the string is
 * not in the list; used where the engine switches on one of several names.
 */
public final class FontList {
	private final HashMap<String, Integer> positions = new HashMap<>();

	public FontList(String... names) {
		for (int i = names.length - 1; i >= 0; i--) {
			this.positions.put(names[i], i);
		}
	}

	public int indexOf(String name) {
		Integer position = name == null ? null : this.positions.get(name);
		return position == null ? -1 : position;
	}
}
