package app.sheet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.buffer.BufferView;
import app.buffer.ReadableStream;

/**
 * A byte stream with a position: the base of the engine's memory and file streams, so a
 * ReadableStream (and a BufferView). seek takes an
 * origin as its second argument: 0 from the start, 1 from the current position, 2 from the end.
 */
public abstract class ReadSource extends ReadableStream implements AutoCloseable {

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

	public void seek(long position) throws Exception {
		seek(position, 0);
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

	/**
	 * The whole content, whatever the position; the position is left where it was.
	 */
	public byte[] toByteArray() throws Exception {
		long saved = position();
		setPosition(0);
		ByteBufferStream copy = new ByteBufferStream((int) Math.max(0, length()));
		copyTo(copy);
		setPosition(saved);
		return copy.toByteArray();
	}

	/**
	 * Moves the position on by up to n bytes, not past the end; returns how far it moved.
	 */
	public long skip(long n) throws Exception {
		long from = position();
		long to = Math.max(from, Math.min(length(), from + Math.max(0, n)));
		setPosition(to);
		return to - from;
	}

	/**
	 * An InputStream that reads this stream from its position on, moving it.
	 */
	public InputStream asInputStream() throws Exception {
		return new InputStream() {
			public int read() throws IOException {
				try {
					return ReadSource.this.read();
				} catch (IOException e) {
					throw e;
				} catch (Exception e) {
					throw new IOException(e);
				}
			}

			public int read(byte[] b, int off, int len) throws IOException {
				if (len == 0) {
					return 0;
				}
				try {
					int n = ReadSource.this.read(b, off, len);
					return n <= 0 ? -1 : n;
				} catch (IOException e) {
					throw e;
				} catch (Exception e) {
					throw new IOException(e);
				}
			}
		};
	}

	/**
	 * An InputStream over the whole content, independent of this stream's position.
	 */
	public InputStream newStream() throws Exception {
		return new java.io.ByteArrayInputStream(toByteArray());
	}

	/**
	 * An OutputStream that writes into this stream at its position.
	 */
	public OutputStream asOutputStream() throws Exception {
		return new OutputStream() {
			public void write(int b) throws IOException {
				write(new byte[] { (byte) b }, 0, 1);
			}

			public void write(byte[] b, int off, int len) throws IOException {
				try {
					ReadSource.this.write(b, off, len);
				} catch (IOException e) {
					throw e;
				} catch (Exception e) {
					throw new IOException(e);
				}
			}

			public void flush() throws IOException {
				try {
					ReadSource.this.flush();
				} catch (IOException e) {
					throw e;
				} catch (Exception e) {
					throw new IOException(e);
				}
			}
		};
	}

	/**
	 * Another stream over the same content, with its own position at 0.
	 */
	public BufferView openView() throws Exception {
		byte[] data = toByteArray();
		return new ByteBufferStream(data, 0, data.length, false, false);
	}

	@Override
	public int read2() throws Exception {
		return read();
	}

	/**
	 * Reads and drops up to n bytes in blocks of blockSize; returns how many there were.
	 */
	@Override
	public long transfer(long n, int blockSize) throws Exception {
		return app.util.StreamBytes.transfer(this, n, blockSize);
	}

	@Override
	public void writeBufferedByte(byte b) throws Exception {
		writeByte(b);
	}
}
