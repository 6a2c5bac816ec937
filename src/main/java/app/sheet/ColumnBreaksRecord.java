package app.sheet;

/**
 * Opens the column page breaks of a sheet part (record 394, closed by 395), like the row breaks'
 * RowBreaksRecord: the count of breaks, then the count of manual breaks (all of them).
 */
class ColumnBreaksRecord extends BinaryRecordBase {

  ColumnBreaksRecord(ColumnVisitor breaks) {
    type = 394;
    data = new byte[8];
    System.arraycopy(ByteCodec.intToBytes(breaks.getCount()), 0, data, 0, 4);
    System.arraycopy(ByteCodec.intToBytes(breaks.getCount()), 0, data, 4, 4);
  }
}
