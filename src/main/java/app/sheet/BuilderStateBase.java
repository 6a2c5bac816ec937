package app.sheet;

/**
 * The equation node of type 22 (see DrawingNode.createChild), made without a type argument.
 */
class BuilderStateBase extends DrawingNode {
	BuilderStateBase(Workbook workbook, Element parent) {
		super(workbook, parent, 22);
	}
}
