/*
 * Record type 1085 listing items as a 4-byte count followed, per item, by a 4-byte index and its
 * name string.
 */
package app.sheet;

import app.sheet.ByteReader;

class NameListRecord extends BinaryRecordBase {
   NameListRecord(CachePivotTableList items) throws Exception {
      this.type = 1085;
      int count = items.getCount();
      int size = 4;

      for(int i = 0; i < count; ++i) {
         size = size + 4;
         // Each item takes 4 index bytes, plus 4 string bytes and 2 per character, so an item
         // named "Qty" adds 14.
         size = size + (4 + items.getItem(i).getName().length() * 2);
      }

      this.data = new byte[size];
      System.arraycopy(ByteCodec.intToBytes(count), 0, this.data, 0, 4);
      int offset = 4;

      for(int i = 0; i < count; ++i) {
         ItemSelector item = items.getItem(i);
         System.arraycopy(ByteCodec.intToBytes(item.getIndex()), 0, this.data, offset, 4);
         offset += 4;
         offset = ByteUtil.writeString(this.data, offset, item.getName());
      }

   }
}
