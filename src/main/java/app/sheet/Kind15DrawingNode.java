package app.sheet;

/**
 * An equation node of type 15 (see DrawingNode.createChild); it keeps what every node keeps: style,
 * flags, origin and children.
 */
class Kind15DrawingNode extends DrawingNode {
	Kind15DrawingNode(Workbook workbook, Element parent, int type) {
		super(workbook, parent, type);
	}
}
