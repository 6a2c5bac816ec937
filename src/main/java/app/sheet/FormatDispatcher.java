/*
 * Routes binary value, frame and block operations to one of two format implementations, picking
 * WideFormat when the owning workbook's isSingleMode flag is set and LegacyFormat otherwise. The
 * flag is read again on each dispatching call, so a change to it affects the next call. The
 * workbook is reached either directly or through a sheet's workbook. The two bit tests at the end
 * look only at a byte and consult no workbook.
 */
package app.sheet;

import java.util.HashMap;

/**
 * Every method checks the owning workbook's isSingleMode flag (the XML formula form) on each
 * call and forwards to WideFormat or LegacyFormat, so both must accept the same arguments and
 * agree on their meaning.
 */
class FormatDispatcher
{
  /**
   * Reads the value stored at off in data. The workbook serves only to pick the format and is not
   * passed on.
   */
  static Object readValue(Workbook3 book, byte[] data, int off)
  {
    return book.getOwner().isSingleMode() ? WideFormat.readValue(data, off) : LegacyFormat.readValue(data, off);
  }

  static void writeFrame(Sheet sheet, boolean tof, int cidx, int firstRow, int frameCols, int frameRows, int dx, int dy, byte[] frame)
  {
    if (sheet.getWorkbook().getOwner().isSingleMode())
      WideFormat.writeFrame(sheet, tof, cidx, firstRow, frameCols, frameRows, dx, dy, frame);
    else
      LegacyFormat.writeFrame(sheet, tof, cidx, firstRow, frameCols, frameRows, dx, dy, frame);
  }

  /**
   * The workbook decides the format here but is not passed on, so both implementations must work
   * from the frame arguments alone.
   */
  static void writeSegment(Workbook3 book, int colContext, int ci, int firstRow, int frameCols, int frameRows, int span, byte[] frame, int srcStart, int srcEnd)
  {
    if (book.getOwner().isSingleMode())
      WideFormat.writeSegment(colContext, ci, firstRow, frameCols, frameRows, span, frame, srcStart, srcEnd);
    else
      LegacyFormat.writeSegment(colContext, ci, firstRow, frameCols, frameRows, span, frame, srcStart, srcEnd);
  }

  /**
   * Unlike the other dispatchers, this one takes the workbook as its last argument and drops it
   * after choosing the format.
   */
  static void writeBlock(byte[] data, int off, int firstRow, int colContext, int ci, Workbook3 book)
  {
    if (book.getOwner().isSingleMode())
      WideFormat.writeBlock(data, off, firstRow, colContext, ci);
    else
      LegacyFormat.writeBlock(data, off, firstRow, colContext, ci);
  }

  /**
   * Tests bit 7 of the byte. For example, (byte)0x80, which is -128, gives true and 0x7F gives
   * false.
   */
  static boolean hasHighBit(byte v)
  {
    return (v & 0xFF & 0x80) != 0;
  }

  /**
   * The workbook is both the selector and an argument, because both checkFlag implementations take
   * it.
   */
  static boolean checkFlag(byte[] data, int off, int frameCols, Workbook3 book)
  {
    return book.getOwner().isSingleMode() ? WideFormat.checkFlag(data, off, frameCols, book) : LegacyFormat.checkFlag(data, off, frameCols, book);
  }

  /**
   * The offset and size maps are passed through unchanged to whichever implementation is chosen.
   */
  static boolean checkFlagWithMaps(byte[] data, int off, int frameCols, Workbook3 book, HashMap offsetMap, HashMap sizeMap)
  {
    return book.getOwner().isSingleMode() ? WideFormat.checkFlagWithMaps(data, off, frameCols, book, offsetMap, sizeMap) : LegacyFormat.checkFlagWithMaps(data, off, frameCols, book, offsetMap, sizeMap);
  }

  static byte[] toBytes(Workbook3 book, Object value)
  {
    return book.getOwner().isSingleMode() ? WideFormat.toBytes(value) : LegacyFormat.toBytes(value);
  }

  /**
   * The format is decided by the sheet's workbook, so sheets of one workbook always use the same
   * format.
   */
  static byte[] extractBytes(byte[] data, int frameCols, int frameRows, Sheet sheet)
  {
    return sheet.getWorkbook().getOwner().isSingleMode() ? WideFormat.extractBytes(data, frameCols, frameRows, sheet) : LegacyFormat.extractBytes(data, frameCols, frameRows, sheet);
  }

  static void writeFrameData(Sheet sheet, boolean cidxF, int cidx, int firstRow, int frameCols, int frameRows, int dx, int dy, byte[] frame)
  {
    if (sheet.getWorkbook().getOwner().isSingleMode())
      WideFormat.writeFrameData(sheet, cidxF, cidx, firstRow, frameCols, frameRows, dx, dy, frame);
    else
      LegacyFormat.writeFrameData(sheet, cidxF, cidx, firstRow, frameCols, frameRows, dx, dy, frame);
  }

  /**
   * Tests bit 6 of the byte. For example, 0x41 gives true and 0x80 gives false.
   */
  static boolean hasBit40(byte v)
  {
    return (v & 0xFF & 0x40) != 0;
  }
}
