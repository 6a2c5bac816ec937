/*
 * addItem appends a Slot and returns getCount() - 1 as its index; get and itemAt return null for
 * any index outside the list.
 */
package app.sheet;

class ItemListModel extends ListBase {
   ItemListOwner owner;

   ItemListModel(ItemListOwner model) {
      this.owner = model;
   }

   @Override
   public Object get(int index) {
      return this.itemAt(index);
   }

   int addItem(Slot item) {
      BlobBuffer.append(this.items, item);
      return this.getCount() - 1;
   }

   public Slot itemAt(int i) {
      return i >= 0 && i < this.items.size() ? (Slot) this.items.get(i) : null;
   }
}
