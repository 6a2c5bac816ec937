/*
 * Keeps NamedItem entries in the inherited items list: reads cast each entry to NamedItem, and
 * additions go through BlobBuffer.add.
 */
package app.sheet;

import app.sheet.BlobBuffer;

/**
 * Common implementation of a list of NamedItems.
 */
class EntryList3 extends ListBase{
    @Override
    public Object get(int i){
        return getEntry(i);
    }
    public NamedItem getEntry(int u){
        return (NamedItem)this.items.get(u);
    }
    public void addEntry(NamedItem u){
        BlobBuffer.add(this.items, u);
    }
}
