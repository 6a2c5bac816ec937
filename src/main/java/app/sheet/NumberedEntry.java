package app.sheet;

/**
 * An entry of a NumberedEntryList, found there by its index.
 */
class NumberedEntry {
	int index;
}
