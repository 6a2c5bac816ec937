/*
 * Builds a six-byte record with id 0x1017 holding a negated count, a style index and then a flags
 * byte that setFormatFlags fills.
 */
package app.sheet;

class CellStyleRecord extends RecordBase {

  CellStyleRecord(int formatCount, int styleIndex) {
    setRecordId(0x1017);
    setLength(6);
    data = new byte[6];
    System.arraycopy(ByteCodec.fromShort((short) -formatCount), 0, data, 0, 2);
    System.arraycopy(ByteCodec.fromShort((short) styleIndex), 0, data, 2, 2);
  }

  void setFormatFlags(int shift, boolean burstAllowed) {
    // Five groups of shift values each write one value to byte 4; any other shift leaves that byte
    // unchanged.
    switch (shift) {
      case 15:
      case 19:
      case 22:
      case 29:
      case 51:
        data[4] = 2;
        break;
      case 16:
      case 20:
      case 23:
      case 30:
      case 52:
        data[4] = 6;
        break;
      case 6:
      case 9:
      case 24:
      case 31:
      case 53:
        data[4] = 1;
        break;
      case 7:
      case 10:
      case 25:
      case 32:
      case 54:
        data[4] = 3;
        break;
      case 8:
      case 11:
      case 26:
      case 33:
      case 55:
        data[4] = 7;
        break;
    }
    if (burstAllowed) {
      // For example, shift 16 with burstAllowed gives 6 | 8 = 14.
      data[4] |= 0x08;
    }
  }
}
