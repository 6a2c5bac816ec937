package app.sheet;

/**
 * Encodes a reference for the workbooks that are not BIFF8 (RecordFetcher.encodeBytes): always as
 * an area reference of the sheet (a single cell as a one-cell area), in the 23-byte form
 * CellRefEncoder writes for areas: the token length, the area token (59), the extern sheet index,
 * the first and last rows and the first and last columns.
 */
class RangeEncoder {

  static byte[] encode(Workbook3 workbook, int tabIndex, CellArea area) {
    int externSheet = workbook.getLinkTable().getExternSheetIndex(workbook.getOwnBookIndex(), tabIndex);
    byte[] data = new byte[23];
    data[0] = 15;
    data[4] = 59;
    ReferenceWriter.writeRow(data, 7, area.firstRow, 0, true, false);
    ReferenceWriter.writeRow(data, 11, area.lastRow, 0, true, false);
    ReferenceWriter.writeColumn(data, 15, area.firstColumn, 0, true, false);
    ReferenceWriter.writeColumn(data, 17, area.lastColumn, 0, true, false);
    System.arraycopy(ByteCodec.toBytes(externSheet), 0, data, 5, 2);
    return data;
  }
}
