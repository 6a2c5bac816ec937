package app.sheet;

import java.util.HashMap;

/**
 * Stored formula token bytes in the xlsx/xlsb form (the workbook's XML formula form, mode 1): a
 * 4-byte token length, the tokens, then a 4-byte length of the trailing values and the values
 * (OperandReader reads them). A reference row takes four bytes, a column two with the index in
 * the low 14 bits and the relative flags above it. The work is LegacyFormat's, with these sizes.
 */
class WideFormat
{
  static Object readValue(byte[] data, int off)
  {
    return LegacyFormat.readValue(true, data, off);
  }

  static void writeFrame(Sheet sheet, boolean local, int start, int delta, int oldBase, int newBase, int off, int end, byte[] data)
  {
    LegacyFormat.shift(true, sheet, local, true, start, delta, oldBase, newBase, off, end, data);
  }

  static void writeFrameData(Sheet sheet, boolean local, int start, int delta, int oldBase, int newBase, int off, int end, byte[] data)
  {
    LegacyFormat.shift(true, sheet, local, false, start, delta, oldBase, newBase, off, end, data);
  }

  static void writeSegment(int newRow, int rowDelta, int oldRow, int newColumn, int columnDelta, int oldColumn, byte[] data, int off, int end)
  {
    LegacyFormat.move(true, newRow, oldRow, newColumn, oldColumn, data, off, end);
  }

  static void writeBlock(byte[] data, int off, int row, int column, int end)
  {
    LegacyFormat.pin(true, data, off, row, column, end);
  }

  static boolean checkFlag(byte[] data, int off, int sheetIndex, Workbook3 book)
  {
    return LegacyFormat.refersTo(true, data, off, sheetIndex, book, null, null);
  }

  static boolean checkFlagWithMaps(byte[] data, int off, int sheetIndex, Workbook3 book, HashMap offsetMap, HashMap sizeMap)
  {
    return LegacyFormat.refersTo(true, data, off, sheetIndex, book, offsetMap, sizeMap);
  }

  static byte[] toBytes(Object value)
  {
    return LegacyFormat.toBytes(true, value);
  }

  static byte[] extractBytes(byte[] data, int off, int end, Sheet sheet)
  {
    return LegacyFormat.extract(true, data, off, end);
  }
}
