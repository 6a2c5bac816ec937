package app.sheet;

/**
 * An equation node of type 10 (see DrawingNode.createChild); it keeps what every node keeps: style,
 * flags, origin and children.
 */
class Kind10DrawingNode extends DrawingNode {
	Kind10DrawingNode(Workbook workbook, Element parent, int type) {
		super(workbook, parent, type);
	}
}
