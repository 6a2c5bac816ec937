package app.sheet;

import java.util.HashMap;

class PropertyBag {

	String key = null, value = null, unit = null;

	/**
	 * This is a raw map with initial capacity 29, so keys and values are not type-checked.
	 */
	HashMap properties = new HashMap(29);

	/** Takes the other bag's key, value, unit and a copy of its properties. */
	void copyFrom(PropertyBag other) {
		this.key = other.key;
		this.value = other.value;
		this.unit = other.unit;
		this.properties = new HashMap(other.properties);
	}
}
