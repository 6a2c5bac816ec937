package app.sheet;

/**
 * A writer of one part of a binary workbook: its records go into stream, in the order
 * fillContent (or an overriding write) puts them.
 */
abstract class BaseWriter {

	ByteBufferStream stream = new ByteBufferStream();

	/**
	 * Writes the part into stream.
	 */
	void write() throws Exception {
		fillContent();
	}

	void fillContent() throws Exception {
	}
}
