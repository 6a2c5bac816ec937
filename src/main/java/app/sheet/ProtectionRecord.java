/*
 * Builds a record with id 0x853 whose 12-byte body setBounds writes in full.
 */
package app.sheet;

/**
 * Record holding four 16-bit values.
 */
class ProtectionRecord extends RecordBase {

  ProtectionRecord() {
    setRecordId(0x853);
  }

  void setBounds(int rowOffset, int colOffset, int rangeHeight, int limit) {
    setLength(12);
    data = new byte[getLength()];
    // Bytes 0-1 repeat the id low byte first, bytes 2-3 stay zero, and each value takes two bytes.
    data[0] = 0x53;
    data[1] = 0x08;
    System.arraycopy(ByteCodec.fromInt(rowOffset), 0, data, 4, 2);
    System.arraycopy(ByteCodec.fromInt(colOffset), 0, data, 6, 2);
    System.arraycopy(ByteCodec.fromInt(rangeHeight), 0, data, 8, 2);
    System.arraycopy(ByteCodec.fromInt(limit), 0, data, 10, 2);
  }

}
