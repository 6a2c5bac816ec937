package app.sheet;

import java.util.ArrayList;

/**
 * The pictures of the workbook's drawing group (ShapeContext.pictures), in the order the
 * drawing-group record writes them.
 */
class PictureList {
    private final ArrayList entries = new ArrayList();

    int getCount() {
        return this.entries.size();
    }

    Entry getEntry(int index) {
        return (Entry) this.entries.get(index);
    }

    void add(Entry entry) {
        this.entries.add(entry);
    }
}
