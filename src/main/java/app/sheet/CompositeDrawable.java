package app.sheet;

/**
 * Drawable made of several children; each call is passed on to every child.
 */
class CompositeDrawable extends TableValue {
	/**
	 * Null until assigned, and every method dereferences it, so it must be set before the first
	 * call.
	 */
	IndexBuffer[] children;
	ParsedObject owner;
	boolean closed;
	String[][] texts;

	CompositeDrawable(ParsedObject owner) {
		this.owner = owner;
	}

	@Override
	void start() {
		int length = children.length;
		for (int i = 0; i < length; i++) {
			children[i].buffer.start();
		}
	}

	@Override
	void stop() {
		int length = children.length;
		for (int i = 0; i < length; i++) {
			children[i].buffer.stop();
		}
	}

	@Override
	void draw(int column, int row, Sheet scope) {
		int length = children.length;
		for (int i = 0; i < length; i++) {
			children[i].buffer.draw(column, row, scope);
		}
	}

	@Override
	byte getTypeCode() {
		return 4;
	}

	@Override
	void layout(int row, int column, Sheet scope) {
		int length = children.length;
		for (int i = 0; i < length; i++) {
			// layout receives (row, column) while draw receives (column, row); each passes its
			// arguments on in the order received.
			children[i].buffer.layout(row, column, scope);
		}
	}

	@Override
	String[] getTexts() {
		int length = children.length;
		// A new array is built on each call, with one entry per child in child order.
		String[] texts = new String[length];
		for (int i = 0; i < length; i++) {
			texts[i] = children[i].buffer.getText();
		}
		return texts;
	}

	/** A consolidated source reads one range per child. */
	@Override
	int size() {
		return this.children == null ? 0 : this.children.length;
	}
}
