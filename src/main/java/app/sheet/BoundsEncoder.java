/*
 * Builds a 10-byte record of type 4192 from a ColumnAnchor: encodeBounds writes offsetX, offsetY,
 * size, level and index, two bytes each, at offsets 0, 2, 4, 6 and 8.
 */
package app.sheet;

class BoundsEncoder extends RecordBase {
   BoundsEncoder() {
      this.setType(4192);
      this.setLength(10);
      this.data = new byte[10];
   }

   void encodeBounds(ColumnAnchor b) {
      System.arraycopy(ByteCodec.toBytes(b.offsetX), 0, this.data, 0, 2);
      System.arraycopy(ByteCodec.toBytes(b.offsetY), 0, this.data, 2, 2);
      System.arraycopy(ByteCodec.toBytes(b.size), 0, this.data, 4, 2);
      System.arraycopy(ByteCodec.toBytes(b.level), 0, this.data, 6, 2);
      System.arraycopy(ByteCodec.toBytes(b.index), 0, this.data, 8, 2);
   }
}
