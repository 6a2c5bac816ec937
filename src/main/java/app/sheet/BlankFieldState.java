package app.sheet;

/**
 * A filter condition against a blank: with = it takes blank cells (and empty text), with <> every
 * other value; the order operators take nothing.
 */
class BlankFieldState extends AbstractFieldState {

    BlankFieldState(ComparisonOperator operator) {
        super(operator);
    }

    @Override
    public int getKind() {
        return 10;
    }

    @Override
    public boolean matches(int type, Object value) {
        boolean blank = type == 0 || (type == 4 && (value == null || value.toString().length() == 0));
        return blank ? this.isBlank : this.isFull;
    }

    @Override
    public boolean accepts(Evaluator node) {
        return measure(node) == 0 ? this.isBlank : this.isFull;
    }

    @Override
    public boolean canMerge(Evaluator node, CellEvaluator evaluator) {
        return accepts(node);
    }

    @Override
    public int measure(Evaluator node) {
        // A blank or an empty text measures 0; anything else -1.
        if (node.kind() == 10 || (node.kind() == 2 && ((StringValue) node).getValue().length() == 0)) {
            return 0;
        }
        return -1;
    }

    @Override
    public Evaluator createNode() {
        return NullValue.INSTANCE;
    }
}
