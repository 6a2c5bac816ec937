package app.sheet;

/**
 * The literal values of a geometry or text style (DataRecord4's children, TextStyle's extras), in
 * the order they were added.
 */
class LiteralList extends ListBase {

    @Override
    public LiteralValue get(int index) {
        return (LiteralValue) this.items.get(index);
    }

    /**
     * Returns the new value's position.
     */
    int add(LiteralValue value) {
        BlobBuffer.add(this.items, value);
        return this.items.size() - 1;
    }
}
