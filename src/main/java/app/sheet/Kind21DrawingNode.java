package app.sheet;

/**
 * An equation node of type 21 (see DrawingNode.createChild); it keeps what every node keeps: style,
 * flags, origin and children.
 */
class Kind21DrawingNode extends DrawingNode {
	Kind21DrawingNode(Workbook workbook, Element parent, int type) {
		super(workbook, parent, type);
	}
}
