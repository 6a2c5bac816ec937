/*
 * Fills a 20-byte payload for record type 396 from either a Range or a Limits. Value, minimum and
 * maximum go into 4-byte fields at offsets 0, 4 and 8, byte 12 is set to 1, and the rest stays
 * zero.
 */
package app.sheet;

import app.sheet.ByteCodec;

class HeaderBuilder extends BinaryRecordBase {
   HeaderBuilder() {
      this.type = 396;
   }

   void writeHeaderFromRecord(Range pageBreak) {
      this.data = new byte[20];
      System.arraycopy(ByteCodec.encode(pageBreak.getValue()), 0, this.data, 0, 4);
      System.arraycopy(ByteCodec.encode(pageBreak.getMin()), 0, this.data, 4, 4);
      System.arraycopy(ByteCodec.encode(pageBreak.getMax()), 0, this.data, 8, 4);
      this.data[12] = 1;
   }

   void writeHeaderFromAlt(Limits limits) {
      this.data = new byte[20];
      System.arraycopy(ByteCodec.encode(limits.getValue()), 0, this.data, 0, 4);
      System.arraycopy(ByteCodec.encode(limits.getMin()), 0, this.data, 4, 4);
      System.arraycopy(ByteCodec.encode(limits.getMax()), 0, this.data, 8, 4);
      this.data[12] = 1;
   }
}
