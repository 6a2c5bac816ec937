package app.sheet;

/**
 * One entry of the directory of an .xls file's encrypted "encryption" stream: the name of the
 * stream or storage it holds, its index, and where its encrypted bytes lie.
 */
class EncryptedStreamEntry {

	String name;

	int index;

	int offset;

	int size;

	boolean isStream;
}
