/*
 * Record type 362 holding a 4-byte count, then each link-table entry as three 4-byte fields: book
 * index, first sheet and last sheet.
 */
package app.sheet;

import app.sheet.ByteReader;

class TripleIndexRecord extends BinaryRecordBase {
   TripleIndexRecord(Workbook3 workbook) {
      this.type = 362;
      int count = workbook.getLinkTable().getCount();
      // Four count bytes plus 12 per entry, so 3 entries need 40 bytes.
      this.data = new byte[4 + 12 * count];
      System.arraycopy(ByteCodec.intToBytes(count), 0, this.data, 0, 4);
      int offset = 4;

      for(int i = 0; i < count; ++i) {
         ReferenceTableEntry address = workbook.getLinkTable().get(i);
         // Masking and then casting to short sign-extends values of 0x8000 and up, so 0xFFFF is
         // written as -1.
         System.arraycopy(ByteCodec.intToBytes((short)(address.bookIndex & 0xffff)), 0, this.data, offset, 4);
         offset += 4;
         System.arraycopy(ByteCodec.intToBytes((short)(address.firstSheet & 0xffff)), 0, this.data, offset, 4);
         offset += 4;
         System.arraycopy(ByteCodec.intToBytes((short)(address.lastSheet & 0xffff)), 0, this.data, offset, 4);
         offset += 4;
      }

   }
}
