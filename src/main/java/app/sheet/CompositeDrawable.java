/*
 * Forwards each lifecycle and edit call to every child's buffer in array order, and gathers one
 * text per child. The kind code is fixed at 4, and size reports the child count.
 */
package app.sheet;

/**
 * Drawable made of several children; each call is passed on to every child.
 */
class CompositeDrawable extends TableValue {
	/**
	 * Array order sets the order in which children receive forwarded calls and the order of
	 * getStrings results.
	 */
	IndexBuffer[] children;
	ParsedObject owner;
	boolean closed;
	String[][] texts;

	CompositeDrawable(ParsedObject owner) {
		this.owner = owner;
	}

	@Override
	void onAttach() {
		int length = children.length;
		for (int i = 0; i < length; i++) {
			children[i].buffer.onAttach();
		}
	}

	@Override
	void onDetach() {
		int length = children.length;
		for (int i = 0; i < length; i++) {
			children[i].buffer.onDetach();
		}
	}

	@Override
	void onInsert(int column, int row, Sheet scope) {
		int length = children.length;
		for (int i = 0; i < length; i++) {
			children[i].buffer.onInsert(column, row, scope);
		}
	}

	@Override
	byte getKind() {
		return 4;
	}

	@Override
	void onRemove(int row, int column, Sheet scope) {
		int length = children.length;
		for (int i = 0; i < length; i++) {
			children[i].buffer.onRemove(row, column, scope);
		}
	}

	@Override
	String[] getStrings() {
		int length = children.length;
		// Holds one entry per child, at the child's index; this local array hides the texts field.
		String[] texts = new String[length];
		for (int i = 0; i < length; i++) {
			texts[i] = children[i].buffer.getText();
		}
		return texts;
	}

	/** A consolidated source reads one range per child. */
	@Override
	int size() {
		// A null children array gives size 0.
		return this.children == null ? 0 : this.children.length;
	}
}
