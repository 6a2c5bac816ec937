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
        Formula item = new Formula();
        BlobBuffer.add(items, item);
        return items.size() - 1;
    }

    @Override
    public Formula get(int index) {
        return (Formula) items.get(index);
    }

    /**
     * Adds a hyperlink and returns its position.
     */
    int add(Formula link) {
        BlobBuffer.add(items, link);
        return items.size() - 1;
    }

    /**
     * Adds a hyperlink over rowCount rows and columnCount columns from (firstRow, firstColumn) to
     * address, and returns its position.
     */
    int add(int firstRow, int firstColumn, int rowCount, int columnCount, String address) {
        Formula link = new Formula(this, CellArea.create(firstRow, firstColumn, firstRow + rowCount - 1, firstColumn + columnCount - 1));
        link.setKey(address);
        return add(link);
    }

}
