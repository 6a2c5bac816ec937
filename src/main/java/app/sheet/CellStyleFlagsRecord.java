/*
 * Builds an 8-byte record of type 242 from CellStyleFlags: attributes, mask, the bits from toBits
 * and the child count, in that order. Only the first two bytes of each encoding are copied.
 */
package app.sheet;

class CellStyleFlagsRecord extends RecordBase {
   CellStyleFlagsRecord(CellStyleFlags flags) {
      this.setType(242);
      this.setLength(8);
      this.data = new byte[this.getLength()];
      System.arraycopy(ByteCodec.encode(flags.attributes), 0, this.data, 0, 2);
      System.arraycopy(ByteCodec.encode(flags.mask), 0, this.data, 2, 2);
      System.arraycopy(ByteCodec.encode(flags.toBits()), 0, this.data, 4, 2);
      System.arraycopy(ByteCodec.encode(flags.children.size()), 0, this.data, 6, 2);
   }
}
