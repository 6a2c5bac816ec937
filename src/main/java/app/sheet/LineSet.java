package app.sheet;

/**
 * The border lines of one border record of a binary workbook's style sheet: the four edges, the
 * diagonal line and which diagonal directions it is drawn in. Edges the record leaves out stay
 * null.
 */
class LineSet {
	boolean diagonalDown;
	boolean diagonalUp;
	LayoutInfo top;
	LayoutInfo bottom;
	LayoutInfo left;
	LayoutInfo right;
	LayoutInfo diagonal;
}
