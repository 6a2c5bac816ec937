/*
 * Builds a 7-byte record of type 586 from a formula token. The first two bytes always hold the
 * token flags. Object type 0 adds the token offset in bytes 2 and 3, and any other type sets the
 * last byte to 1.
 */
package app.sheet;

class RowHeaderRecord extends BinaryRecordBase {

  RowHeaderRecord(ObjectEntry objectEntry, FormulaToken3 token) {
    type = 586;
    data = new byte[7];
    if (objectEntry.getObjectType() == 0) {
      System.arraycopy(ByteCodec.toBytes(token.getFlags()), 0, data, 0, 2);
      System.arraycopy(ByteCodec.toBytes(token.getOffset()), 0, data, 2, 2);
    } else if (objectEntry.getObjectType() == 4) {
      System.arraycopy(ByteCodec.toBytes(token.getFlags()), 0, data, 0, 2);
      data[6] = 1;
    } else {
      System.arraycopy(ByteCodec.toBytes(token.getFlags()), 0, data, 0, 2);
      data[6] = 1;
    }
  }
}
