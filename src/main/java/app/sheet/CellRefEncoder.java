package app.sheet;

/**
 * Utility for encoding cell references to byte arrays.
 */
class CellRefEncoder {

  /**
   * Encodes a reference to a single cell or to an area as a byte array.
   */
  static byte[] encodeCellRef(Workbook3 workbook,
                                     int tabIndex, CellArea area) {
    byte[] data;
    int externSheet;
    externSheet = workbook.getLinkTable().getExternSheetIndex(
        workbook.getOwnBookIndex(), tabIndex);
    // A single cell takes the 17-byte form; any other area takes the 23-byte form.
    if (area.firstRow == area.lastRow && area.firstColumn == area.lastColumn) {
      data = new byte[17];
      data[0] = 9;
      data[4] = 58;
      ReferenceWriter.writeRow(data, 7, area.firstRow, 0, true, false);
      ReferenceWriter.writeColumn(data, 11, area.firstColumn, 0, true, false);
    } else {
      data = new byte[23];
      data[0] = 15;
      data[4] = 59;
      // Area layout: first and last rows at 7 and 11, first and last columns at 15 and 17.
      ReferenceWriter.writeRow(data, 7, area.firstRow, 0, true, false);
      ReferenceWriter.writeRow(data, 11, area.lastRow, 0, true, false);
      ReferenceWriter.writeColumn(data, 15, area.firstColumn, 0, true, false);
      ReferenceWriter.writeColumn(data, 17, area.lastColumn, 0, true, false);
    }
    // Only the first two bytes of the encoded extern sheet index are copied, into bytes 5 and 6.
    System.arraycopy(ByteCodec.toBytes(externSheet), 0, data, 5, 2);
    return data;
  }
}
