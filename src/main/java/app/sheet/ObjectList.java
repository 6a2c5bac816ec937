package app.sheet;

public class ObjectList extends ListBase {

    Sheet owner;

    ObjectList(Sheet owner) {
        this.owner = owner;
    }

    /**
     * Returns the position of the new item, read as the list's last index.
     */
    public int addObject() {
        ItemRegistry2 item = new ItemRegistry2();
        BlobBuffer.add(items, item);
        return items.size() - 1;
    }

    @Override
    public ItemRegistry2 get(int index) {
        return (ItemRegistry2) items.get(index);
    }

}
