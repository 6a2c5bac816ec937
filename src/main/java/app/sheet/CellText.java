package app.sheet;

/**
 * The text element of a LayoutCache: the text and the length it takes, which may be set apart
 * from the text (a positive length counts as text).
 */
class CellText {
	private final String text;
	private final int length;

	CellText(String text, int length) {
		this.text = text;
		this.length = length;
	}

	String getText() {
		return this.text;
	}

	int getLength() {
		return this.length;
	}
}
