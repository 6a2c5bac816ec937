/*
 * A filter condition on a logical value: matches and accepts turn a logical input into a
 * Boolean.compare result against flag and pass it to format.matchesCompare, and any other input
 * falls back to isFull.
 */
package app.sheet;

import app.util.ValueConverter;

/**
 * A filter condition against TRUE or FALSE: logical values are compared with the condition's
 * operator (FALSE before TRUE); other values pass only a <> condition.
 */
class BooleanFieldState extends AbstractFieldState {
    private boolean flag;

    BooleanFieldState(ComparisonOperator operator, boolean flag) {
        super(operator);
        this.flag = flag;
    }

    @Override
    public int getKind() {
        return 1;
    }

    @Override
    public boolean matches(int type, Object value) {
        // Only type 2 values are compared; for example, TRUE against a FALSE flag gives 1.
        if (type == 2) {
            return this.format.matchesCompare(Boolean.compare(ValueConverter.toBoolean(value), this.flag));
        }
        return this.isFull;
    }

    @Override
    public boolean accepts(Evaluator node) {
        return node.kind() == 1 ? this.format.matchesCompare(measure(node)) : this.isFull;
    }

    @Override
    public boolean canMerge(Evaluator node, CellEvaluator evaluator) {
        return accepts(node);
    }

    @Override
    public int measure(Evaluator node) {
        if (node.kind() != 1) {
            // Returns -1 for a non-logical node, the same number a FALSE node gets against a TRUE
            // flag.
            return -1;
        }
        return Boolean.compare(node.isTrue(), this.flag);
    }

    @Override
    public Evaluator createNode() {
        return this.flag ? BooleanValue.TRUE_VALUE : BooleanValue.FALSE_VALUE;
    }
}
