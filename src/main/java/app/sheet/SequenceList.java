/*
 * A list of LinkHeader entries kept in ListBase's item storage, where get returns the same object
 * as getEntry.
 */
package app.sheet;

import app.sheet.BlobBuffer;

class SequenceList extends ListBase {

    @Override
    public Object get(int index) {
        Object obj = this.getEntry(index);
        return obj;
    }
    /**
     * Reports size − 1 after the append as the new entry's index, so the first entry added to an
     * empty list gets 0.
     */
    int addEntry(LinkHeader obj) {
        BlobBuffer.append(items, obj);
        return items.size() - 1;
    }

    /**
     * Casts to LinkHeader, so any other item stored in the list throws ClassCastException here.
     */
    public LinkHeader getEntry(int index) {
        return (LinkHeader)items.get(index);
    }
}
