/*
 * Record type 382 whose 4-byte body is the given id.
 */
package app.sheet;

import app.sheet.ByteReader;

class IdRecord extends BinaryRecordBase {
   IdRecord(int id) {
      this.type = 382;
      this.data = new byte[4];
      System.arraycopy(ByteCodec.intToBytes(id), 0, this.data, 0, 4);
   }
}
