package app.sheet;

/**
 * An equation node of type 2 (see DrawingNode.createChild); it keeps what every node keeps: style,
 * flags, origin and children.
 */
class Kind2DrawingNode extends DrawingNode {
	Kind2DrawingNode(Workbook workbook, Element parent, int type) {
		super(workbook, parent, type);
	}
}
