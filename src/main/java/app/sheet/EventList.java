/*
 * Typed list of ItemCursor entries kept for a PivotTable. get returns the same element as getItem,
 * adding goes through BlobBuffer.add, and removing drops the given item.
 */
package app.sheet;

import app.sheet.BlobBuffer;

class EventList extends ListBase {
   PivotTable owner;

   EventList(PivotTable owner) {
      this.owner = owner;
   }

   @Override
   public Object get(int index) {
      return this.getItem(index);
   }

   public ItemCursor getItem(int index) {
      return (ItemCursor)this.items.get(index);
   }

   void addItem(ItemCursor item) {
      BlobBuffer.add(this.items, item);
   }

   void removeItem(ItemCursor item) {
      this.items.remove(item);
   }
}
