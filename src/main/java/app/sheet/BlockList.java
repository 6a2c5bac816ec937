/*
 * Holds Annotation entries in the inherited items list: addEntry appends through BlobBuffer and
 * get casts each one back by index.
 */
package app.sheet;

import app.sheet.BlobBuffer;

public class BlockList extends ListBase {

    BlockList() {
        super();
    }

    void addEntry(Annotation entry) {

        BlobBuffer.add(items, entry);
    }

    @Override
    public Annotation get(int index) {
        return (Annotation) items.get(index);
    }
}
