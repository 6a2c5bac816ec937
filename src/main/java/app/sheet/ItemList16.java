/*
 * Keeps cell styles in insertion order and finds them by id or name. Name lookups go to the owning
 * workbook's cell table, not to this list.
 */
package app.sheet;

import java.util.ArrayList;

public class ItemList16 {
   ArrayList items = new ArrayList();
   private Workbook3 owner;

   ItemList16(Workbook3 owner) {
      this.owner = owner;
   }

   private static String getTypeName(int id) {
      switch(id) {
      case 8:
         return "Hyperlink";
      default:
         return null;
      }
   }

   int addItem(WorkbookCellStyle item) {
      BlobBuffer.add(this.items, item);
      return this.items.size() - 1;
   }

   /**
    * Returns the first item with a matching id. If none matches, id 8 falls back to the owner's
    * style named "Hyperlink", and every other id gives null.
    */
   WorkbookCellStyle findById(int id) {
      int i = 0;

      while(true) {
         if(i < this.getCount()) {
            if(this.getItem(i).id != id) {
               ++i;
               continue;
            }

            return this.getItem(i);
         }

         i = id;
         String typeName = getTypeName(i);
         if(typeName != null) {
            return this.findByName(typeName);
         }

         return null;
      }
   }

   void clear() {
      this.items.clear();
   }

   /**
    * Without append, the first item with an equal name is replaced; if no name matches, nothing is
    * stored.
    */
   void putItem(WorkbookCellStyle item, boolean append) {
      if(append) {
         BlobBuffer.add(this.items, item);
      } else {
         for(int i = 0; i < this.getCount(); ++i) {
            if(StringCodec.areEqual(this.getItem(i).getName(), item.getName())) {
               this.items.set(i, item);
               return;
            }
         }

      }
   }

   public WorkbookCellStyle getItem(int index) {
      return (WorkbookCellStyle)this.items.get(index);
   }

   public WorkbookCellStyle findByName(String name) {
      return this.owner.getCellTable().getStyleByName(name);
   }

   public int getCount() {
      return this.items.size();
   }
}
