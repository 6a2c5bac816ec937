package app.sheet;

import java.util.ArrayList;

class TableCell {
	int row;

	int column;

	int span;

	int index;

	TableCell() {
		span = 1;
		index = -1;
	}

	Bounds2 link;

	Formula format;

	CellState style;

	Cell owner;

	TableCell[] parts;

	ArrayList children;

	boolean isDirty() {
		return link != null
				&& (link.firstRow != row || link.firstColumn != column);
	}

	/**
	 * Without a link the result is column + span - 1, e.g. column 3 with span 2 gives 4; with a
	 * link it is link.lastColumn.
	 */
	int getLastIndex() {
		return (link == null) ? column + span - 1 : link.lastColumn;
	}

	/**
	 * A non-blank owner, a link, format, style, parts or any child each make the cell non-empty.
	 */
	boolean isEmpty() {
		if ((owner != null && !owner.isBlank()) || (link != null)
				|| (format != null) || (children != null && children.size() > 0)
				|| (style != null) || (parts != null))
			return false;
		return true;
	}
}
