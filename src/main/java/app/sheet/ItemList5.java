/*
 * Holds CustomView items in the inherited items list; addItem appends through BlobBuffer and
 * returns the new item's index.
 */
package app.sheet;

import app.sheet.BlobBuffer;

class ItemList5 extends ListBase {
    
    int addItem(CustomView item) {
        BlobBuffer.add(items, item);
        return items.size() - 1;
    }

    @Override
    public Object get(int i) {
        return this.getItem(i);
    }
    
    public CustomView getItem(int i) {
        return (CustomView) items.get(i);
    }
    
}
