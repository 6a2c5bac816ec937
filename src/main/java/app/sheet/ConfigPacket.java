/*
 * Builds a fixed 12-byte payload for record type 2130. It holds either constant bytes or four
 * caller values, each stored as a two-byte field at offsets 4, 6, 8 and 10.
 */
package app.sheet;

class ConfigPacket extends RecordBase {
   ConfigPacket() {
      this.setType(2130);
   }

   void initDefault() {
      this.setLength(12);
      this.data = new byte[this.getSize()];
      this.data[0] = 82;
      this.data[1] = 8;
      this.data[4] = 2;
      this.data[6] = 2;
      this.data[8] = -1;
      this.data[9] = -1;
   }

   void initWithAddresses(int first, int second, int third, int fourth) {
      this.setLength(12);
      this.data = new byte[this.getSize()];
      this.data[0] = 82;
      this.data[1] = 8;
      // Only the first two bytes of each ByteCodec.toBytes result are copied.
      System.arraycopy(ByteCodec.toBytes(first), 0, this.data, 4, 2);
      System.arraycopy(ByteCodec.toBytes(second), 0, this.data, 6, 2);
      System.arraycopy(ByteCodec.toBytes(third), 0, this.data, 8, 2);
      System.arraycopy(ByteCodec.toBytes(fourth), 0, this.data, 10, 2);
   }
}
