/*
 * Stores FlagHolder items in the inherited items list: addItem appends an item and returns its
 * index, and get and getItem cast the item back.
 */
package app.sheet;

class ItemList8 extends ListBase {
    @Override
    public Object get(int index) {
        return getItem(index);
    }

    public int addItem(FlagHolder itemFlags) {
        BlobBuffer.add(this.items, itemFlags);
        return this.items.size() - 1;
    }

    public FlagHolder getItem(int index) {
        return (FlagHolder) this.items.get(index);
    }
}
