package app.sheet;

import app.buffer.ReadableStream;

/**
 * Reads text from a stream a character at a time or a line at a time. A byte-order mark at the
 * start decides the encoding (UTF-8, UTF-16LE or UTF-16BE); otherwise the given one is used,
 * UTF-8 when none is given.
 */
class GbkCharReader {

	private final ReadableStream stream;

	private final Charsets encoding;

	private String text;

	private int index;

	GbkCharReader(ReadableStream stream) {
		this(stream, null);
	}

	GbkCharReader(ReadableStream stream, Charsets encoding) {
		this.stream = stream;
		this.encoding = encoding;
	}

	ReadableStream getStream() {
		return this.stream;
	}

	/**
	 * The rest of the stream is decoded on the first read.
	 */
	private void load() throws Exception {
		if (this.text != null) {
			return;
		}
		ByteBufferStream bytes = new ByteBufferStream();
		byte[] block = new byte[8192];
		int n;
		while ((n = this.stream.read(block, 0, block.length)) > 0) {
			bytes.write(block, 0, n);
		}
		byte[] data = bytes.getBuffer();
		int length = (int) bytes.length();
		if (length >= 3 && (data[0] & 255) == 0xEF && (data[1] & 255) == 0xBB && (data[2] & 255) == 0xBF) {
			this.text = new String(data, 3, length - 3, java.nio.charset.StandardCharsets.UTF_8);
		} else if (length >= 2 && (data[0] & 255) == 0xFF && (data[1] & 255) == 0xFE) {
			this.text = new String(data, 2, length - 2, java.nio.charset.StandardCharsets.UTF_16LE);
		} else if (length >= 2 && (data[0] & 255) == 0xFE && (data[1] & 255) == 0xFF) {
			this.text = new String(data, 2, length - 2, java.nio.charset.StandardCharsets.UTF_16BE);
		} else {
			Charsets charset = this.encoding == null ? Charsets.getDefault() : this.encoding;
			this.text = charset.decode(data, 0, length);
		}
		this.index = 0;
	}

	/**
	 * The next character without consuming it, or -1 at the end.
	 */
	int peek() throws Exception {
		load();
		return this.index < this.text.length() ? this.text.charAt(this.index) : -1;
	}

	int read() throws Exception {
		load();
		return this.index < this.text.length() ? this.text.charAt(this.index++) : -1;
	}

	/**
	 * Consumes one character.
	 */
	void skip() throws Exception {
		load();
		if (this.index < this.text.length()) {
			this.index++;
		}
	}

	/**
	 * The next line without its CR, LF or CR LF ending; null at the end.
	 */
	String readLine() throws Exception {
		load();
		if (this.index >= this.text.length()) {
			return null;
		}
		int start = this.index;
		while (this.index < this.text.length()) {
			char c = this.text.charAt(this.index);
			if (c == '\r' || c == '\n') {
				String line = this.text.substring(start, this.index);
				this.index++;
				if (c == '\r' && this.index < this.text.length() && this.text.charAt(this.index) == '\n') {
					this.index++;
				}
				return line;
			}
			this.index++;
		}
		return this.text.substring(start);
	}

	String readToEnd() throws Exception {
		load();
		String rest = this.text.substring(this.index);
		this.index = this.text.length();
		return rest;
	}

	void close() throws Exception {
		this.stream.close();
	}
}
