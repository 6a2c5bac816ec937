package app.sheet;

/**
 * The items a data label state groups under its axis (ShapeState.getAxis), in the order added.
 */
class ShapeSet extends ListBase {
    int add(Object item) {
        BlobBuffer.add(this.items, item);
        return this.items.size() - 1;
    }
}
