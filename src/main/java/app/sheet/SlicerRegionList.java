/*
 * Keeps the RangeSelector items of one SlicerStyle, added through BlobBuffer.add and looked up by
 * position or by key.
 */
package app.sheet;

import app.sheet.BlobBuffer;

class SlicerRegionList extends ListBase {
   private SlicerStyle owner;

   SlicerRegionList(SlicerStyle owner) {
      this.owner = owner;
   }

   @Override
   public Object get(int index) {
      return this.itemAt(index);
   }

   int addItem(RangeSelector item) {
      BlobBuffer.add(this.items, item);
      // The count less one is the new item's position when the add appends.
      return this.getCount() - 1;
   }

   SlicerStyle getOwner() {
      return this.owner;
   }

   public RangeSelector itemAt(int index) {
      return (RangeSelector)this.items.get(index);
   }

   /**
    * A linear scan that returns the first item with the key, so later duplicates are never found;
    * null when no item matches.
    */
   public RangeSelector findByKey(int key) {
      int index = 0;

      while(index < this.getCount()) {
         RangeSelector item = this.itemAt(index);
         if(item.getKey() == key) {
            return item;
         }

         ++index;
      }

      return null;
   }
}
