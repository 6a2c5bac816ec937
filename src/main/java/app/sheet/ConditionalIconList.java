/*
 * List of IndexedPoint icons; addAllIcons appends fresh copies of another list's icons, and
 * addIcon returns the appended icon's position.
 */
package app.sheet;

import app.sheet.BlobBuffer;

public class ConditionalIconList extends ListBase {
   ConditionalIconList() {
   }

   void addAllIcons(ConditionalIconList other) {
      for(int i = 0; i < other.getCount(); ++i) {
         IndexedPoint icon = new IndexedPoint();
         icon.copyFrom(other.get(i));
         BlobBuffer.append(items, icon);
      }

   }

   public int addIcon(IndexedPoint icon) {
      BlobBuffer.append(items, icon);
      // The appended icon is last, so its position is the count minus one.
      return this.getCount() - 1;
   }

   @Override
   public IndexedPoint get(int index) {
      if (index >= items.size()) {
         throw new IllegalArgumentException("Invalid conditionalFormattingIcon index : " + index);
      } else {
         return (IndexedPoint) items.get(index);
      }
   }
}
