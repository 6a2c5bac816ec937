/*
 * Cell visitor that stores the attached Evaluator's result into the value on visit, marks it type
 * 2 on error and type 0 on retry.
 */
package app.sheet;

class RecordHandler implements CellVisitor {
	Evaluator renderer;

	@Override
	public void visit(CellEvaluator evaluator, ByteValue value) {
		value.setValue(renderer.compute(evaluator), evaluator);
	}

	@Override
	public void onError(CellEvaluator evaluator, ByteValue value) {
		value.setType((byte) 2);
		// Status and detail are filled only when none is recorded, keeping an earlier error.
		if (value.status == 0) {
			value.status = 6;
			value.detail = 2;
		}
	}

	@Override
	public void onRetry(CellEvaluator evaluator, ByteValue value) {
		value.setType((byte) 0);
	}

	@Override
	public void finish(CellEvaluator evaluator, ByteValue value) {
	}

	void clear() {
		renderer = null;
	}
}
