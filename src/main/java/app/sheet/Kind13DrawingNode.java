package app.sheet;

/**
 * An equation node of type 13 (see DrawingNode.createChild); it keeps what every node keeps: style,
 * flags, origin and children.
 */
class Kind13DrawingNode extends DrawingNode {
	Kind13DrawingNode(Workbook workbook, Element parent, int type) {
		super(workbook, parent, type);
	}
}
