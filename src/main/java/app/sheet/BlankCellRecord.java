/*
 * Writes a record with id 513: the id and size as shorts, then row, column and value as unsigned
 * 16-bit fields.
 */
package app.sheet;

class BlankCellRecord
    extends RecordBase {
  private int row, column, value;

  BlankCellRecord(int row, int column, int value) {
    super();
    setRecordId(513);
    // Six bytes, for the three two-byte fields.
    setDataSize(6);
    this.row = row;
    this.column = column;
    this.value = value;
  }

  @Override
  void writeTo(LittleEndianWriter sink) throws Exception {
    sink.writeShort(getRecordId());
    sink.writeShort(getDataSize());
    sink.writeUShort(row);
    sink.writeUShort(column);
    sink.writeUShort(value);
  }
}
