package app.sheet;

/**
 * The column nodes (ItemNode) of one table (ListObject); a node's sheet column is the table's
 * first column plus its position here.
 */
class ColumnNodeList extends ListBase {
    private ListObject table;

    ColumnNodeList(ListObject table) {
        super();
        this.table = table;
    }

    // The table the columns belong to.
    ListObject owner() {
        return table;
    }

    ItemNode get(int index) {
        return (ItemNode) items.get(index);
    }

    /** The column whose header is name (compared ignoring case, as structured references do), or null. */
    ItemNode findColumn(String name) {
        for (int i = 0; i < getCount(); i++) {
            ItemNode column = get(i);
            if (column.getName() != null && column.getName().equalsIgnoreCase(name)) {
                return column;
            }
        }
        return null;
    }
}
