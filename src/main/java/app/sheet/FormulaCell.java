package app.sheet;

/**
 * A cell holding a formula among the cells of an area (kind 11, CellIterator): the formula as the
 * sheet stores it (getResult; state 2 once its result is stored). Its value is the formula's,
 * calculated first when it has not been.
 */
class FormulaCell extends Evaluator {
	private final ByteValue formula;

	FormulaCell(ByteValue formula) {
		this.formula = formula;
	}

	@Override
	public int kind() {
		return 11;
	}

	ByteValue getResult() {
		return this.formula;
	}

	@Override
	public Evaluator resolve(CellEvaluator evaluator) {
		return this.formula.evaluate(evaluator, true);
	}
}
