package app.sheet;

/**
 * One guide formula of a preset geometry: the result of operation applied to three operands.
 * ShapeFormulaSet.computeValues evaluates it into the slot after the eleven predefined ones; each
 * operand is a literal, a guide reference or a slot reference, told apart by its range.
 */
class ShapeVertex
{
	String name;
	byte operation;
	long operand1;
	long operand2;
	long operand3;
	/**
	 * True for the predefined formulas (cd2, cd4, 3cd4, hd2 ...) a geometry adds to its own.
	 */
	boolean predefined;

	ShapeVertex(String name, byte operation, long operand1, long operand2, long operand3, boolean predefined)
	{
		this.name = name;
		this.operation = operation;
		this.operand1 = operand1;
		this.operand2 = operand2;
		this.operand3 = operand3;
		this.predefined = predefined;
	}
}
