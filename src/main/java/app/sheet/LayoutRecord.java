/*
 * Builds a record of type 4156 and length 14 from layout metrics: a spacing code, then version,
 * flags and an 8-byte scale.
 */
package app.sheet;

import app.sheet.ByteReader;

class LayoutRecord extends RecordBase {
   LayoutRecord(LayoutMetrics metrics) {
      this.setType(4156);
      this.setLength(14);
      this.data = new byte[this.getDataSize()];
      // Spacing 0, 1 and 2 map to codes 1, 2 and 3; any other value leaves byte 0 at zero.
      switch (metrics.getLineSpacing()) {
         case 0:
            this.data[0] = 1;
            break;
         case 1:
            this.data[0] = 2;
            break;
         case 2:
            this.data[0] = 3;
      }

      System.arraycopy(ByteCodec.intToBytes(metrics.version), 0, this.data, 2, 2);
      System.arraycopy(ByteCodec.intToBytes(metrics.getFlags()), 0, this.data, 4, 2);
      System.arraycopy(ByteCodec.doubleToBytes(metrics.getScale()), 0, this.data, 6, 8);
   }
}
