package app.sheet;

/** The save options' listener with the style remapper of the workbook it hears of. */
class RenderBridge {
	StyleRemapper remapper;
	RenderListener listener;

	RenderBridge(StyleRemapper remapper, RenderListener listener) {
		this.remapper = remapper;
		this.listener = listener;
	}

	/** Hears of a cell style at its index in the style table; a subclass hands it on. */
	void renderNode(WorkbookCellStyle style, int index) {
	}
}
