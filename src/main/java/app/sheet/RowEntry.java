package app.sheet;

/**
 * One row of a block's RowCollection, made for the index RowCollection.mapIndex was given; the
 * block disposes its rows when it is disposed.
 */
class RowEntry implements IndexedItem, Plot {
    private Board context;
    private RowCollection owner;
    private int index;

    RowEntry(Board context, RowCollection owner) {
        this.context = context;
        this.owner = owner;
    }

    void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int getIndex() {
        return this.index;
    }

    RowCollection getOwner() {
        return this.owner;
    }

    @Override
    public void dispose() {
        this.context = null;
        this.owner = null;
    }
}
