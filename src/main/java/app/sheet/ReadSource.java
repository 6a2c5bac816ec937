package app.sheet;

/**
 * A byte stream with a position: the base of the engine's memory and file streams. seek takes an
 * origin as its second argument: 0 from the start, 1 from the current position, 2 from the end.
 */
public abstract class ReadSource implements AutoCloseable {

	/**
	 * Reads up to count bytes into buffer at offset; returns the count read, 0 at the end.
	 */
	public abstract int read(byte[] buffer, int offset, int count) throws Exception;

	public abstract void write(byte[] buffer, int offset, int count) throws Exception;

	public abstract long position() throws Exception;

	public abstract void setPosition(long position) throws Exception;

	public abstract long length() throws Exception;

	public abstract void setLength(long length) throws Exception;

	/**
	 * Reads one byte as 0..255, or -1 at the end.
	 */
	public int read() throws Exception {
		byte[] one = new byte[1];
		return read(one, 0, 1) == 1 ? one[0] & 255 : -1;
	}

	public void write(byte[] buffer) throws Exception {
		write(buffer, 0, buffer.length);
	}

	public void writeByte(byte value) throws Exception {
		write(new byte[] { value }, 0, 1);
	}

	/**
	 * Moves to offset counted from the origin (0 start, 1 current, 2 end) and returns the new
	 * position.
	 */
	public long seek(long offset, int origin) throws Exception {
		long target;
		switch (origin) {
		case 1:
			target = position() + offset;
			break;
		case 2:
			target = length() + offset;
			break;
		default:
			target = offset;
			break;
		}
		if (target < 0) {
			throw new java.io.IOException("An attempt was made to move the position before the beginning of the stream.");
		}
		setPosition(target);
		return target;
	}

	public long seek(long position) throws Exception {
		return seek(position, 0);
	}

	public long getPosition() throws Exception {
		return position();
	}

	public long getLength() throws Exception {
		return length();
	}

	public long size() throws Exception {
		return length();
	}

	public long getSize() throws Exception {
		return length();
	}

	public boolean isSeekable() {
		return true;
	}

	public boolean isReadable() {
		return true;
	}

	public boolean isWritable() {
		return true;
	}

	/**
	 * Only a seekable stream can go back over bytes it has read.
	 */
	public boolean markSupported() {
		return isSeekable();
	}

	public void flush() throws Exception {
	}

	public void close() throws Exception {
	}

	/**
	 * Copies the rest of this stream into target.
	 */
	public void copyTo(ReadSource target) throws Exception {
		byte[] block = new byte[4096];
		int n;
		while ((n = read(block, 0, block.length)) > 0) {
			target.write(block, 0, n);
		}
	}
}
