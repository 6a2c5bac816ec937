package app.sheet;

import app.sheet.BlobBuffer;

class SequenceList extends ListBase {

    @Override
    public Object get(int index) {
        Object obj = this.getEntry(index);
        // Entries are cast to LinkHeader, so any other entry throws ClassCastException.
        return obj;
    }
    int addEntry(LinkHeader obj) {
        BlobBuffer.append(entries, obj);
        // Returns the last index of the list after appending.
        return entries.size() - 1;
    }

    public LinkHeader getEntry(int index) {
        LinkHeader parent = (LinkHeader)entries.get(index);
        return parent;
    }
}
