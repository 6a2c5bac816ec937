package app.sheet;

/**
 * Options for loading an HTML (or other text-markup) file: the encoding to read it in, and
 * whether a charset declared in the file itself is looked for first.
 */
class LoadOptions extends CellStyle2 {

	boolean detectEncoding;

	private Encodings encoding = Encodings.defaultEncoding();

	Encodings getEncoding() {
		return this.encoding;
	}

	void setEncoding(Encodings encoding) {
		this.encoding = encoding;
	}
}
