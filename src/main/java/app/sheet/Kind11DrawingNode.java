package app.sheet;

/**
 * An equation node of type 11 (see DrawingNode.createChild); it keeps what every node keeps: style,
 * flags, origin and children.
 */
class Kind11DrawingNode extends DrawingNode {
	Kind11DrawingNode(Workbook workbook, Element parent, int type) {
		super(workbook, parent, type);
	}
}
