/*
 * Counts the values passed to accumulate or filter. An accepted value adds step or one and returns
 * null; a rejected one returns BooleanValue.FALSE_VALUE. createEmpty reports the running total as
 * a NumericValue, and the total is never reset. The two constructor flags choose which resolved
 * values count.
 */
package app.sheet;

class ReferenceCounter implements ReferenceResolver {
    private boolean countNulls;
    private boolean countNonNumericStrings;
    private int count = 0;

    public ReferenceCounter(boolean z, boolean z2) {
        this.countNulls = z;
        this.countNonNumericStrings = z2;
    }

    @Override // app.sheet.ReferenceResolver
    public Evaluator createEmpty() {
        return new NumericValue(this.count);
    }

    @Override // app.sheet.ReferenceResolver
    public Evaluator accumulate(Evaluator value, CellEvaluator cellEvaluator, boolean isLiteral, int step) {
        Evaluator resolved = value.resolve(cellEvaluator);
        if (isLiteral) {
            // For a literal, kind 3 always counts. Otherwise the value counts only when countNulls
            // is set and it is neither NullValue nor, with countNonNumericStrings set, of kind 0.
            if (resolved.kind() != 3 && (!this.countNulls || resolved == NullValue.INSTANCE || (this.countNonNumericStrings && resolved.kind() == 0))) {
                return BooleanValue.FALSE_VALUE;
            }
            this.count += step;
            return null;
        }
        // For a reference, a value of kind 0 never counts. Any other kind counts when countNulls
        // is set or when evaluating it with code 7 yields a value.
        if (resolved.kind() != 0 && (this.countNulls || resolved.evaluate(cellEvaluator, 7) != null)) {
            this.count += step;
            return null;
        }
        return BooleanValue.FALSE_VALUE;
    }

    @Override // app.sheet.ReferenceResolver
    public Evaluator filter(Evaluator value, CellEvaluator cellEvaluator, boolean isLiteral) {
        // With countNulls set, a reference that is exactly NullValue counts without being
        // resolved.
        if (this.countNulls) {
            if (isLiteral || value != NullValue.INSTANCE) {
                Evaluator resolved = value.resolve(cellEvaluator);
                if (resolved == NullValue.INSTANCE || (this.countNonNumericStrings && resolved.kind() == 0)) {
                    return BooleanValue.FALSE_VALUE;
                }
            }
        } else {
            Evaluator resolved = value.resolve(cellEvaluator);
            if (isLiteral) {
                if (resolved.kind() != 3) {
                    return BooleanValue.FALSE_VALUE;
                }
            } else if (resolved.evaluate(cellEvaluator, 7) == null) {
                return BooleanValue.FALSE_VALUE;
            }
        }
        this.count++;
        return null;
    }

    @Override // app.sheet.ReferenceResolver
    public boolean matches(Evaluator value, boolean flag) {
        // True only for NullValue, and only when the flag is set.
        return flag && value == NullValue.INSTANCE;
    }
}
