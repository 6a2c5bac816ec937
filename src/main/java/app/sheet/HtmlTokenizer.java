/*
 * Reads tag names and attribute values from a GbkCharReader one character at a time. The last
 * significant character is kept in current between calls, so each read starts where the previous
 * one stopped. setReader must be called before any read. Name and value pairs can be stored as
 * Declaration items through addAttribute.
 */
package app.sheet;

class HtmlTokenizer extends DeclarationList {
	private GbkCharReader reader;
	private char current;
	private StringBuilder buffer = new StringBuilder();

	// Maps the Windows-1252 en and em dash codes to their Unicode characters.
	private char decodeChar(int ch) {
		switch (ch) {
			case 150:
				return '\u2013';
			case 151:
				return '\u2014';
			case 95:
				return '_';
		}
		return (char) ch;
	}

	public static boolean isSpace(char c) {
		return ("\t\n\r ".indexOf(c) != -1);
	}

	public void addAttribute(String name, String text) {
		addItem(new Declaration(name, text));
	}

	public void setReader(GbkCharReader reader) {
		this.reader = reader;
	}

	public void setCurrent(char current) {
		this.current = current;
	}

	/**
	 * Returns the first non-space character, or a space when input runs out first.
	 */
	public char skipSpaces() throws Exception {
		char ch = ' ';
		while (!isEof()) {
			ch = readChar();
			if (!isSpace(ch))
				break;
		}
		return ch;
	}

	public boolean isEof() throws Exception {
		return (this.reader.peek() == -1);
	}

	public char readChar() throws Exception {
		return decodeChar(this.reader.read());
	}

	/**
	 * Starts from current and appends every non-space character until '=' or '>', which is left in
	 * current. Spaces are dropped, so current 'h' followed by "re f=" gives "href". At end of
	 * input, the text collected so far is returned.
	 */
	public String readTagName() throws Exception {
		StringBuilder tagName = new StringBuilder();
		char ch = this.current;
		while (true) {
			tagName.append(ch);
			while (true) {
				if (isEof())
					return ValueMath.toText(tagName).trim();
				ch = readChar();
				if (!isSpace(ch))
					break;
			}
			if (ch == '=' || ch == '>') {
				this.current = ch;
				return ValueMath.toText(tagName).trim();
			}
		}
	}

	/**
	 * Returns an empty string unless current is '='. A quoted value runs to the matching quote. An
	 * unquoted value stops at a space, '>' or end of input, and any '"' inside it is stored as
	 * '\''. Afterwards current holds the next non-space character, or '>' when that ended an
	 * unquoted value.
	 */
	public String readAttrValue() throws Exception {
		StringBuilder value = new StringBuilder();
		if (this.current == '=') {
			char ch = readChar();
			if (isSpace(ch))
				ch = skipSpaces();
			attr: {
				if (ch != '\'' && ch != '"') {
					unquoted: while (true) {
						value.append(ch);
						while (!isEof()) {
							ch = readChar();
							if (isSpace(ch))
								break;
							if (ch == '>')
								break attr;
							if (ch != '"')
								continue unquoted;
							value.append('\'');
						}
						break;
					}
				} else {
					while (!isEof()) {
						char c = readChar();
						if (c == ch)
							break;
						value.append(c);
					}
				}
				ch = skipSpaces();
			}
			this.current = ch;
		}
		return ValueMath.toText(value).trim();
	}

	public StringBuilder getBuffer() {
		return this.buffer;
	}

	public char getCurrent() {
		return this.current;
	}
}
