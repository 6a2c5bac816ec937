/*
 * Record type 21; data is ByteCodec's 8-byte encoding of the given Double.
 */
package app.sheet;

import app.sheet.ByteCodec;

class DoubleRecord extends BinaryRecordBase {
DoubleRecord(Object value) {
  this.type = 21;
  this.data = new byte[8];
  System.arraycopy(ByteCodec.doubleToBytes((Double)value), 0, this.data, 0, 8);
}
}
