package app.sheet;

/**
 * The adjust values of a shape's geometry (FormulaShape): named values whose formulas the
 * shape evaluates before drawing, in the order they were added.
 */
class AdjustValueList extends ListBase {

    void addValue(LiteralValue value) {
        BlobBuffer.add(this.items, value);
    }

    @Override
    LiteralValue get(int index) {
        return (LiteralValue) this.items.get(index);
    }
}
