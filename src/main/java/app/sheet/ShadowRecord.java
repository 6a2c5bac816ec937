/*
 * A marker that applies a copied FormulaExpr template to whatever evaluator it is given for its
 * row and column. wrap and derive both set the template's operand, but while the inherited dirty
 * flag is set they work on a fresh copy instead. derive can also evaluate against the marker's
 * target or return null.
 */
package app.sheet;

class ShadowRecord extends AbstractMarker implements Resettable {

    private FormulaExpr target2;

    public ShadowRecord(CellEvaluator evaluator, FormulaExpr expr, int row, int column) {
        super(evaluator, row, column);
        // Keeps its own copy, so later changes to the caller's expression don't reach this record.
        this.target2 = (FormulaExpr) expr.copy();
    }

    @Override
    public Evaluator wrap(Evaluator evaluator) {
        // When dirty, a fresh copy is returned and the template is left alone. Otherwise the
        // template itself is returned, so the next call resets the operand of the object handed
        // out before.
        if(this.dirty) {
            FormulaExpr formula = (FormulaExpr) this.target2.copy();
            formula.setOperand(evaluator);
            return formula;
        } else {
            this.target2.setOperand(evaluator);
            return this.target2;
        }
    }

    @Override
    public Attachable bindTo(CellEvaluator evaluator) {
        // A null evaluator keeps the current target. The constructor copies the template again, so
        // the two records don't share it.
        return new ShadowRecord(evaluator == null?this.target:evaluator, this.target2, this.row, this.column);
    }

    @Override
    public Evaluator derive(Evaluator evaluator, boolean flag) {
        Evaluator result;
        // With flag set, an evaluator that refers to the target yields null. Without it, a dirty
        // record returns such an evaluator inside a copy, unevaluated.
        if(flag) {
            if(evaluator.refersTo(this.target, true)) {
                return null;
            }
        } else if(this.dirty && evaluator.refersTo(this.target, true)) {
            FormulaExpr formula = (FormulaExpr) this.target2.copy();
            formula.setOperand(evaluator);
            return formula;
        }

        this.target2.setOperand(evaluator);
        result = this.target2.evaluate(this.target);
        // A kind 3 result is a NumericValue; an exact zero is swapped for the shared
        // NumericValue.ZERO.
        if(result.kind() == 3 && ((NumericValue)result).isExactlyZero()) {
            result = NumericValue.ZERO;
        }

        return result;
    }
}
