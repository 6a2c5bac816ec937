package app.sheet;

/**
 * One entry of a sheet's RecordList2, made for the position RecordList2.mapIndex was given.
 */
class WidgetItem implements ListItem {
    private final Widget book;
    private final RecordList2 owner;
    private int position;

    WidgetItem(Widget book, RecordList2 owner) {
        this.book = book;
        this.owner = owner;
    }

    void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int getPosition() {
        return this.position;
    }

    RecordList2 getOwner() {
        return this.owner;
    }

    // Called as the sheet context is disposed; the entry holds no resources of its own to free.
    void dispose() {
    }
}
