package app.sheet;

/**
 * One border line read from a binary workbook's border record: its line style and its colour.
 */
class LayoutInfo {
	int index;
	ColorDefinition color;
}
