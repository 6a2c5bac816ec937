package app.sheet;

/**
 * One entry of a layer's change list (LayerChangeList): an id (the change type, or the column span it
 * was read with), the index it applies at, the style it sets, a width and the file's extra
 * format index.
 */
class ColumnRange {
	private LayerChangeList owner;
	private int id;
	private int index;
	private WorkbookCellStyle style;
	private int width;
	int extra;

	ColumnRange(LayerChangeList owner, int id) {
		this.owner = owner;
		this.id = id;
	}

	LayerChangeList getOwner() {
		return owner;
	}

	int getId() {
		return id;
	}

	int getIndex() {
		return index;
	}

	void setIndex(int index) {
		this.index = index;
	}

	WorkbookCellStyle getStyle() {
		return style;
	}

	void setStyle(WorkbookCellStyle style) {
		this.style = style;
	}

	int getWidth() {
		return width;
	}

	void setWidth(int width) {
		this.width = width;
	}

	/**
	 * Takes the source's index, style, width and extra index; the id and owner stay this entry's.
	 */
	void copyFrom(ColumnRange source, CopyContext context) {
		index = source.index;
		style = source.style;
		width = source.width;
		extra = source.extra;
	}
}
