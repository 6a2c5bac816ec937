/*
 * Writes an 8-byte record of type 0x188 holding the page break count twice, as two 4-byte
 * integers.
 */
package app.sheet;

class RowBreaksRecord extends BinaryRecordBase {

  RowBreaksRecord(PageBreakList pageBreakList) {
    type=0x188;
    data=new byte[8];
    System.arraycopy(ByteCodec.intToBytes(pageBreakList.getCount()), 0, data, 0, 4);
    System.arraycopy(ByteCodec.intToBytes(pageBreakList.getCount()), 0, data, 4, 4);
  }
  
}
