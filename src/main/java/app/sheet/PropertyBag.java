package app.sheet;

import java.util.HashMap;

class PropertyBag {

	String key = null, value = null, unit = null;

	/**
	 * This is a raw map with initial capacity 29, so keys and values are not type-checked.
	 */
	HashMap properties = new HashMap(29);
}
