package app.sheet;

/**
 * The equation node types 3, 4, 6, 7, 9, 12 and 17 share (see DrawingNode.createChild); it keeps
 * its type and what every node keeps: style, flags, origin and children.
 */
class SharedKindDrawingNode extends DrawingNode {
	SharedKindDrawingNode(Workbook workbook, Element parent, int type) {
		super(workbook, parent, type);
	}
}
