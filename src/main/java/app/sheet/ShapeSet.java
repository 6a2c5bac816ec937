package app.sheet;

/**
 * The items a data label state groups under its axis (ShapeState.getAxis), in the order added.
 */
class ShapeSet extends ListBase {
    int add(Object item) {
        BlobBuffer.add(this.items, item);
        return this.items.size() - 1;
    }

    // As a label shape's adjust values (ShapeState.getAxis: PresetShapeRenderer) the items are
    // LiteralValues.
    @Override
    LiteralValue get(int index) {
        return (LiteralValue) this.items.get(index);
    }
}
