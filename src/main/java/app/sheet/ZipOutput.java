package app.sheet;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipOutputStream;

/**
 * Writes a zip package (java.util.zip) to a stream: createEntry names an entry, putEntry starts
 * it, and the bytes written go into it until the next putEntry or finish.
 */
class ZipOutput extends ReadSource {

	private final ReadSource target;

	private final ZipOutputStream zip;

	private ZipEntry current;

	private boolean started;

	private long written;

	private int level = java.util.zip.Deflater.DEFAULT_COMPRESSION;

	ZipOutput(final ReadSource target) {
		this.target = target;
		this.zip = new ZipOutputStream(new OutputStream() {
			public void write(int b) throws IOException {
				write(new byte[] { (byte) b }, 0, 1);
			}

			public void write(byte[] b, int off, int len) throws IOException {
				try {
					target.write(b, off, len);
				} catch (IOException e) {
					throw e;
				} catch (Exception e) {
					throw new IOException(e);
				}
			}
		});
	}

	/**
	 * 0 stores nothing compressed (deflate level 0), anything else deflates.
	 */
	void setMethod(int method) {
		if (method == 0) {
			this.zip.setLevel(0);
		} else {
			this.zip.setLevel(this.level);
		}
	}

	void setLevel(int level) {
		this.level = level;
		this.zip.setLevel(level);
	}

	/**
	 * Closes the current entry and names the next one, stamped with the current time. Its header
	 * is written on the first byte (or when it is closed), so the time can still be changed.
	 */
	ZipEntry createEntry(String name) throws Exception {
		closeEntry();
		ZipEntry entry = new ZipEntry(name);
		entry.setTime(DateValue.now());
		this.current = entry;
		this.started = false;
		return entry;
	}

	/**
	 * Makes entry the current one, closing any other.
	 */
	void putEntry(ZipEntry entry) throws Exception {
		if (entry != this.current) {
			closeEntry();
			this.current = entry;
			this.started = false;
		}
	}

	private void start() throws Exception {
		if (!this.started) {
			java.util.zip.ZipEntry next = new java.util.zip.ZipEntry(this.current.getName());
			if (this.current.getTime() != null) {
				next.setTime(this.current.getTime().toEpochMillis());
			}
			this.zip.putNextEntry(next);
			this.started = true;
		}
	}

	void closeEntry() throws Exception {
		if (this.current != null) {
			start();
			this.zip.closeEntry();
			this.current = null;
		}
	}

	@Override
	public void write(byte[] buffer, int offset, int count) throws Exception {
		if (this.current == null) {
			throw new IOException("No zip entry is open.");
		}
		start();
		this.zip.write(buffer, offset, count);
		this.written += count;
	}

	@Override
	public int read(byte[] buffer, int offset, int count) throws Exception {
		throw new IOException("Stream does not support reading.");
	}

	@Override
	public boolean isReadable() {
		return false;
	}

	@Override
	public boolean isSeekable() {
		return false;
	}

	@Override
	public long position() {
		return this.written;
	}

	@Override
	public void setPosition(long position) throws Exception {
		throw new IOException("Stream does not support seeking.");
	}

	@Override
	public long length() {
		return this.written;
	}

	@Override
	public void setLength(long length) throws Exception {
		throw new IOException("Stream does not support seeking.");
	}

	/**
	 * Writing an entry's text through a TextWriter flushes it into the entry; the package stays
	 * open for the next one.
	 */
	@Override
	public void flush() throws Exception {
		this.zip.flush();
	}

	@Override
	public void close() {
	}

	/**
	 * Ends the package: writes the central directory. The target stays open.
	 */
	void finish() throws Exception {
		closeEntry();
		this.zip.finish();
		this.target.flush();
	}
}
