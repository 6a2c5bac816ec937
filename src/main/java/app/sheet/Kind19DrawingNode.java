package app.sheet;

/**
 * An equation node of type 19 (see DrawingNode.createChild); it keeps what every node keeps: style,
 * flags, origin and children.
 */
class Kind19DrawingNode extends DrawingNode {
	Kind19DrawingNode(Workbook workbook, Element parent, int type) {
		super(workbook, parent, type);
	}
}
