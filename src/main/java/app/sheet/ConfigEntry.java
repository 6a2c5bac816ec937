/*
 * Holds one entry's name, path, type, url, details node and required flag.
 */
package app.sheet;

class ConfigEntry {
	String name = null, path = null, type = null, url = null;
	Node details = null;
	
	boolean required;

	ConfigEntry(boolean colored) {
		required = colored;
	}
}
