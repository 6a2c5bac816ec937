package app.sheet;

/**
 * An equation node of type 20 (see DrawingNode.createChild); it keeps what every node keeps: style,
 * flags, origin and children.
 */
class Kind20DrawingNode extends DrawingNode {
	Kind20DrawingNode(Workbook workbook, Element parent, int type) {
		super(workbook, parent, type);
	}
}
