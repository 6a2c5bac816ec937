/*
 * Base for font name records: subclasses supply the record size, and copyFrom copies all four
 * shared fields.
 */
package app.sheet;

abstract class FontNameEntry {
	String primaryName;
	byte flags;
	String secondaryName;
	int version = 1;
	abstract int getRecordSize();

	void copyFrom(FontNameEntry other) {
		primaryName = other.primaryName;
		flags = other.flags;
		secondaryName = other.secondaryName;
		version = other.version;
	}
}
