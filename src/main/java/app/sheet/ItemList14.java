/*
 * List of BlockListValue items; get returns the same item as getItem, typed as Object for generic
 * callers.
 */
package app.sheet;

class ItemList14 extends ListBase {
    void addItem(BlockListValue item) {
        BlobBuffer.add(this.items, item);
    }

    public BlockListValue getItem(int index) {
        return (BlockListValue)this.items.get(index);
    }

    public Object get(int index) {
        return this.getItem(index);
    }
}
