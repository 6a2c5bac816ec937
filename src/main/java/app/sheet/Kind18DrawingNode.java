package app.sheet;

/**
 * An equation node of type 18 (see DrawingNode.createChild); it keeps what every node keeps: style,
 * flags, origin and children.
 */
class Kind18DrawingNode extends DrawingNode {
	Kind18DrawingNode(Workbook workbook, Element parent, int type) {
		super(workbook, parent, type);
	}
}
