package app.sheet;

/**
 * Stream helpers for the loader.
 */
class ByteStreamUtils {

	/**
	 * A seekable copy of what is left in source, at position 0, for sources that cannot go back.
	 */
	static ReadSource wrap(ReadSource source) throws Exception {
		ByteBufferStream copy = new ByteBufferStream();
		source.copyTo(copy);
		copy.seek(0L, 0);
		return copy;
	}
}
