package app.sheet;

/**
 * A DrawableItem's list of column entries (its primary list, record 2055 each) or of captions
 * (its secondary list), in the order they are read and written.
 */
class StyleSet extends ListBase {

    void add(ColumnRecord record) {
        BlobBuffer.add(items, record);
    }

    ColumnRecord elementAt(int index) {
        return (ColumnRecord) items.get(index);
    }
}
