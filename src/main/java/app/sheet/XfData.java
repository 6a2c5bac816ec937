package app.sheet;

/**
 * One cell format (xf) as StreamParser reads it from an xlsb styles part, before it is applied
 * to a WorkbookCellStyle: the indexes of its parent style, number format, font, fill and border, its
 * alignment, protection, and which groups of properties it applies.
 */
class XfData {

	short parentIndex;

	short fontIndex;

	short fontListIndex;

	short groupIndex;

	short styleIndex;

	int indentLevel;

	int shadeIndex;

	int hAlign;

	int vAlign;

	boolean wrapText;

	boolean shrink;

	int direction;

	boolean locked;

	boolean hidden;

	boolean quotePrefix;

	boolean protectedFlag;

	boolean applyNumberFormat;

	boolean applyFont;

	boolean applyStyleProps;

	boolean applyBorder;

	boolean applyFill;

	boolean applyProtection;
}
