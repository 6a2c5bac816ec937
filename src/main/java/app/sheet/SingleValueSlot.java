/*
 * Accepts exactly one value: the first accumulate or filter call stores it, and any later call
 * returns numError. createEmpty returns the stored value, or valueError when nothing was stored.
 */
package app.sheet;

class SingleValueSlot implements ReferenceResolver {

    private Evaluator value = null;
    private boolean filled = false;

    @Override
    public Evaluator createEmpty() {
        return filled ? value : ErrorValue.valueError;
    }

    @Override
    public Evaluator accumulate(Evaluator data, CellEvaluator indexList,
                                boolean map, int iteration) {
        if (filled)
            return ErrorValue.numError;
        filled = true;
        value = data;
        // The value is stored even when iteration is above 1, so a first call with iteration 2
        // fills the slot yet reports numError.
        return iteration > 1 ? ErrorValue.numError : null;
    }

    @Override
    public Evaluator filter(Evaluator data, CellEvaluator indexList, boolean map) {
        if (filled)
            return ErrorValue.numError;
        filled = true;
        value = data;
        return null;
    }

    @Override
    public boolean matches(Evaluator data, boolean map) {
        return false;
    }
}
