package app.sheet;

import java.io.IOException;

import app.buffer.BufferView;

/**
 * A stream over a growable byte array. getBuffer hands out the array itself (its used part is
 * length() long); toByteArray copies the used part.
 */
public class ByteBufferStream extends ReadSource {

	private byte[] buffer;

	private int origin;

	private int count;

	private int pos;

	private boolean writable;

	private boolean expandable;

	private boolean exposed;

	private int limit;

	public ByteBufferStream() {
		this(0);
	}

	public ByteBufferStream(int capacity) {
		this.buffer = new byte[capacity];
		this.writable = true;
		this.expandable = true;
		this.exposed = true;
	}

	/**
	 * Wraps the array: its bytes are the content, and it cannot grow.
	 */
	public ByteBufferStream(byte[] data) {
		this(data, 0, data.length, true, false);
	}

	/**
	 * Wraps count bytes of data from index; writable allows writes inside that window, exposed
	 * allows getBuffer.
	 */
	public ByteBufferStream(byte[] data, int index, int count, boolean writable, boolean exposed) {
		this.buffer = data;
		this.origin = index;
		this.pos = index;
		this.count = index + count;
		this.limit = index + count;
		this.writable = writable;
		this.exposed = exposed;
		this.expandable = false;
	}

	private void ensureCapacity(int needed) {
		if (needed <= (this.expandable ? this.buffer.length : this.limit)) {
			return;
		}
		if (!this.expandable) {
			throw new IllegalStateException("Memory stream is not expandable.");
		}
		int capacity = Math.max(needed, Math.max(256, this.buffer.length * 2));
		byte[] grown = new byte[capacity];
		System.arraycopy(this.buffer, 0, grown, 0, this.count);
		this.buffer = grown;
	}

	@Override
	public int read(byte[] target, int offset, int n) throws Exception {
		int available = this.count - this.pos;
		if (available > n) {
			available = n;
		}
		if (available <= 0) {
			return 0;
		}
		System.arraycopy(this.buffer, this.pos, target, offset, available);
		this.pos += available;
		return available;
	}

	@Override
	public int read() throws Exception {
		return this.pos >= this.count ? -1 : this.buffer[this.pos++] & 255;
	}

	@Override
	public void write(byte[] source, int offset, int n) throws Exception {
		if (!this.writable) {
			throw new IOException("Stream does not support writing.");
		}
		int end = this.pos + n;
		ensureCapacity(end);
		System.arraycopy(source, offset, this.buffer, this.pos, n);
		this.pos = end;
		if (end > this.count) {
			this.count = end;
		}
	}

	@Override
	public void writeByte(byte value) throws Exception {
		if (!this.writable) {
			throw new IOException("Stream does not support writing.");
		}
		ensureCapacity(this.pos + 1);
		this.buffer[this.pos++] = value;
		if (this.pos > this.count) {
			this.count = this.pos;
		}
	}

	@Override
	public long position() {
		return this.pos - this.origin;
	}

	/**
	 * A position past the end is allowed; the gap is zero-filled by the next write.
	 */
	@Override
	public void setPosition(long position) throws Exception {
		if (position < 0) {
			throw new IOException("Position must not be negative.");
		}
		if (this.origin + position > Integer.MAX_VALUE) {
			throw new IOException("Stream too long.");
		}
		int target = this.origin + (int) position;
		if (target > this.count && this.writable) {
			ensureCapacity(target);
			java.util.Arrays.fill(this.buffer, this.count, target, (byte) 0);
		}
		this.pos = target;
	}

	@Override
	public long length() {
		return this.count - this.origin;
	}

	/** Empties the stream: no bytes, the position at the start. */
	public void clear() throws Exception {
		setLength(0);
	}

	/**
	 * Shortening also pulls the position back to the new end.
	 */
	@Override
	public void setLength(long length) throws Exception {
		if (!this.writable) {
			throw new IOException("Stream does not support writing.");
		}
		int end = this.origin + (int) length;
		ensureCapacity(end);
		if (end > this.count) {
			java.util.Arrays.fill(this.buffer, this.count, end, (byte) 0);
		}
		this.count = end;
		if (this.pos > end) {
			this.pos = end;
		}
	}

	@Override
	public boolean isWritable() {
		return this.writable;
	}

	/**
	 * The bytes stay readable through toByteArray after closing.
	 */
	@Override
	public void close() {
	}

	/**
	 * The array behind the stream, including unused capacity.
	 */
	public byte[] getBuffer() {
		if (!this.exposed) {
			throw new IllegalStateException("The stream's buffer is not exposed.");
		}
		return this.buffer;
	}

	public int getCapacity() {
		return this.buffer.length - this.origin;
	}

	/**
	 * A copy of the used bytes, whatever the position.
	 */
	public byte[] toByteArray() {
		byte[] copy = new byte[this.count - this.origin];
		System.arraycopy(this.buffer, this.origin, copy, 0, copy.length);
		return copy;
	}

	public byte[] toBytes() {
		return toByteArray();
	}

	public byte[] toArray() {
		return toByteArray();
	}

	/**
	 * A read-only stream over the same bytes, with its own position at 0.
	 */
	@Override
	public BufferView openView() {
		return new ByteBufferStream(this.buffer, this.origin, this.count - this.origin, false, this.exposed);
	}

	/**
	 * Writes all the used bytes to target, whatever the position.
	 */
	public void writeTo(ReadSource target) throws Exception {
		target.write(this.buffer, this.origin, this.count - this.origin);
	}
}
