package app.sheet;

/**
 * An equation node of type 16 (see DrawingNode.createChild); it keeps what every node keeps: style,
 * flags, origin and children.
 */
class Kind16DrawingNode extends DrawingNode {
	Kind16DrawingNode(Workbook workbook, Element parent, int type) {
		super(workbook, parent, type);
	}
}
