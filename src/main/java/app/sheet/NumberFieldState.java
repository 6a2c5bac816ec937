package app.sheet;

/**
 * A filter condition against a number: numbers are compared with the condition's operator; other
 * values pass only a <> condition.
 */
class NumberFieldState extends AbstractFieldState {
    private double number;

    NumberFieldState(ComparisonOperator operator, double number) {
        super(operator);
        this.number = number;
    }

    @Override
    public int getKind() {
        return 3;
    }

    @Override
    public boolean matches(int type, Object value) {
        // Type 1 holds a Double; type 6 an RK-encoded number.
        if (type == 1 || type == 6) {
            double v = type == 1 ? ((Number) value).doubleValue() : RkCodec.decodeRk(((Integer) value).intValue());
            return this.format.matchesCompare(Double.compare(v, this.number));
        }
        return this.isFull;
    }

    @Override
    public boolean accepts(Evaluator node) {
        return node.kind() == 3 ? this.format.matchesCompare(measure(node)) : this.isFull;
    }

    @Override
    public boolean canMerge(Evaluator node, CellEvaluator evaluator) {
        return accepts(node);
    }

    @Override
    public int measure(Evaluator node) {
        if (node.kind() != 3) {
            return -1;
        }
        return Double.compare(((NumericValue) node).getValue(), this.number);
    }

    @Override
    public Evaluator createNode() {
        return new NumericValue(this.number);
    }
}
