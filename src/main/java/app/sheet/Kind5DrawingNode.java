package app.sheet;

/**
 * An equation node of type 5 (see DrawingNode.createChild); it keeps what every node keeps: style,
 * flags, origin and children.
 */
class Kind5DrawingNode extends DrawingNode {
	Kind5DrawingNode(Workbook workbook, Element parent, int type) {
		super(workbook, parent, type);
	}
}
