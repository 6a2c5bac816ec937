/*
 * Record of type 549 with a four-byte body; setVersion writes major into byte 0 and the encoded
 * minor into bytes 2 and 3.
 */
package app.sheet;

import app.sheet.ByteCodec;

class VersionRecord extends RecordBase {

  VersionRecord() {
    setType(549);
    setLength(4);
    data = new byte[] {0, 0, -1, 0};
  }

  void setVersion(byte major, int minor) {
    data[0] = major;
    System.arraycopy(ByteCodec.encode(minor), 0, data, 2, 2);
  }
}
