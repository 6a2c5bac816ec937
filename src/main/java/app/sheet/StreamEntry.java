package app.sheet;

import java.util.HashMap;

/**
 * What a workbook keeps from its last package load for saving it back: the index map the reader
 * left (the file's indexes to the workbook's), or null when the load kept none.
 */
class StreamEntry {
	private HashMap map;

	/** Takes the map of the load just finished, replacing the one of any earlier load. */
	void apply(HashMap map) {
		this.map = map;
	}

	HashMap getMap() {
		return this.map;
	}
}
