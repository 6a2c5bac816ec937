package app.sheet;

/**
 * How XML parts are encoded: UTF-8, with or without the byte-order mark.
 */
class WriterOptions {

	private final boolean byteOrderMark;

	WriterOptions(boolean byteOrderMark) {
		this.byteOrderMark = byteOrderMark;
	}

	boolean hasByteOrderMark() {
		return this.byteOrderMark;
	}

	Encodings getEncoding() {
		return Encodings.defaultEncoding();
	}
}
