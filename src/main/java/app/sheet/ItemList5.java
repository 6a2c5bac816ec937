package app.sheet;

import app.sheet.BlobBuffer;

class ItemList5 extends ListBase {
    
    /**
     * Returns the size minus one after the add, the new item's index when add appends.
     */
    int addItem(RenderOptions2 item) {
        BlobBuffer.add(items, item);
        return items.size() - 1;
    }

    @Override
    public Object get(int i) {
        return this.getItem(i);
    }
    
    public RenderOptions2 getItem(int i) {
        return (RenderOptions2) items.get(i);
    }
    
}
