package app.sheet;

import app.util.ValueConverter;
import java.util.HashMap;

/**
 * Stored formula token bytes in the xls (BIFF8) form, as FormatDispatcher hands them over when the
 * workbook is not in the XML formula form: a 2-byte token length, then the tokens (FormulaTokenReader
 * reads them). A reference row takes two bytes, a column two, the low 8 bits holding the index,
 * 0x8000 marking the row and 0x4000 the column relative; relative parts are stored as the
 * distance from the formula's own cell (its base). WideFormat shares the work below with its own
 * sizes (wide = true).
 *
 * off and end pick the tokens: off below 0 means the bytes start with their length header, else
 * the tokens run from off to end (the last index; below 0 the end of data).
 */
class LegacyFormat
{
  static Object readValue(byte[] data, int off)
  {
    return readValue(false, data, off);
  }

  /** Rows start .. start - delta - 1 were deleted (delta < 0) or delta rows inserted at start. */
  static void writeFrame(Sheet sheet, boolean local, int start, int delta, int oldBase, int newBase, int off, int end, byte[] data)
  {
    shift(false, sheet, local, true, start, delta, oldBase, newBase, off, end, data);
  }

  /** As writeFrame, for columns. */
  static void writeFrameData(Sheet sheet, boolean local, int start, int delta, int oldBase, int newBase, int off, int end, byte[] data)
  {
    shift(false, sheet, local, false, start, delta, oldBase, newBase, off, end, data);
  }

  static void writeSegment(int newRow, int rowDelta, int oldRow, int newColumn, int columnDelta, int oldColumn, byte[] data, int off, int end)
  {
    move(false, newRow, oldRow, newColumn, oldColumn, data, off, end);
  }

  static void writeBlock(byte[] data, int off, int row, int column, int end)
  {
    pin(false, data, off, row, column, end);
  }

  static boolean checkFlag(byte[] data, int off, int sheetIndex, Workbook3 book)
  {
    return refersTo(false, data, off, sheetIndex, book, null, null);
  }

  static boolean checkFlagWithMaps(byte[] data, int off, int sheetIndex, Workbook3 book, HashMap offsetMap, HashMap sizeMap)
  {
    return refersTo(false, data, off, sheetIndex, book, offsetMap, sizeMap);
  }

  static byte[] toBytes(Object value)
  {
    return toBytes(false, value);
  }

  static byte[] extractBytes(byte[] data, int off, int end, Sheet sheet)
  {
    return extract(false, data, off, end);
  }

  // ---- shared with WideFormat ----

  private static int rowSize(boolean wide)
  {
    return wide ? 4 : 2;
  }

  private static int maxRow(boolean wide)
  {
    return wide ? 1048575 : 65535;
  }

  private static int maxColumn(boolean wide)
  {
    return wide ? 16383 : 255;
  }

  private static ExpressionReader reader(boolean wide, byte[] data, int off, int end)
  {
    ExpressionReader reader = wide ? new OperandReader() : new FormulaTokenReader();
    if (off < 0)
      reader.init(data, 0, -1);
    else
      reader.init(data, off, end < 0 ? data.length : end + 1);
    return reader;
  }

  /** Base token of a reference token (0x04 ref, 0x05 area, 0x0C/0x0D relative forms, 0x1A/0x1B 3-D), else -1. */
  private static int refKind(int code)
  {
    if (code < 0x20)
      return -1;
    int base = code & 0x1F;
    switch (base)
    {
      case 0x04:
      case 0x05:
      case 0x0C:
      case 0x0D:
      case 0x1A:
      case 0x1B:
        return base;
      default:
        return -1;
    }
  }

  private static boolean isArea(int kind)
  {
    return kind == 0x05 || kind == 0x0D || kind == 0x1B;
  }

  private static int readRow(boolean wide, byte[] data, int p)
  {
    return wide ? ByteCodec.readInt(data, p) : ByteCodec.readWord(data, p) & 0xFFFF;
  }

  private static void writeRow(boolean wide, byte[] data, int p, int row)
  {
    if (wide)
      ValueConverter.writeInt(data, p, row);
    else
      ValueConverter.writeShort(data, p, (short) row);
  }

  private static int wrap(int value, int max)
  {
    if (value > max)
      return value - (max + 1);
    if (value < 0)
      return value + max + 1;
    return value;
  }

  /** Positions of the coordinates of the reference token at p: {row1, row2, col1, col2} (area) or {row, -1, col, -1}. */
  private static int[] fields(boolean wide, int kind, int p)
  {
    int q = p + 1 + (kind == 0x1A || kind == 0x1B ? 2 : 0);
    int rs = rowSize(wide);
    if (isArea(kind))
      return new int[] { q, q + rs, q + 2 * rs, q + 2 * rs + 2 };
    return new int[] { q, -1, q + rs, -1 };
  }

  /** Whether the reference token at p points into sheet (2-D ones: when the formula sits on it). */
  private static boolean pointsAt(int kind, byte[] data, int p, Sheet sheet, boolean local)
  {
    if (kind != 0x1A && kind != 0x1B)
      return local;
    ReferenceTableEntry entry = sheet.getWorkbook().getLinkTable().resolve(ByteCodec.readWord(data, p + 1) & 0xFFFF);
    int index = sheet.getIndex();
    return entry != null && !entry.isDeleted() && entry.firstSheet <= index && index <= entry.lastSheet;
  }

  /** A reference error token of the same operand class and size. */
  private static void toError(byte[] data, int p, int kind)
  {
    int err = kind == 0x1A ? 0x1C : kind == 0x1B ? 0x1D : isArea(kind) ? 0x0B : 0x0A;
    data[p] = (byte) ((data[p] & 0x60) | err);
  }

  static void shift(boolean wide, Sheet sheet, boolean local, boolean rows, int start, int delta, int oldBase, int newBase, int off, int end, byte[] data)
  {
    if (data == null || (delta == 0 && oldBase == newBase))
      return;
    int max = rows ? maxRow(wide) : maxColumn(wide);
    int mask = wide ? 0x3FFF : 0xFF;
    int flag = rows ? 0x8000 : 0x4000;
    ExpressionReader reader = reader(wide, data, off, end);
    while (reader.offset < reader.limit)
    {
      int p = reader.offset;
      int kind = refKind(data[p] & 0xFF);
      if (kind >= 0)
      {
        boolean affected = delta != 0 && pointsAt(kind, data, p, sheet, local);
        int[] at = fields(wide, kind, p);
        int n = isArea(kind) ? 2 : 1;
        int[] target = new int[n];
        boolean[] relative = new boolean[n];
        for (int i = 0; i < n; i++)
        {
          int column = ByteCodec.readShort(data, at[2 + i]) & 0xFFFF;
          relative[i] = (column & flag) != 0;
          int stored = rows ? readRow(wide, data, at[i]) : column & mask;
          target[i] = relative[i] ? wrap(oldBase + stored, max) : stored;
        }
        boolean gone = false;
        if (affected && !(n == 2 && target[0] == 0 && target[1] == max))
        {
          int last = start - delta - 1;
          if (delta < 0)
          {
            boolean firstGone = target[0] >= start && target[0] <= last;
            boolean lastGone = target[n - 1] >= start && target[n - 1] <= last;
            if (firstGone && lastGone)
              gone = true;
            else
            {
              target[0] = firstGone ? start : target[0] > last ? target[0] + delta : target[0];
              if (n == 2)
                target[1] = lastGone ? start - 1 : target[1] > last ? target[1] + delta : target[1];
            }
          }
          else
          {
            for (int i = 0; i < n; i++)
              if (target[i] >= start)
                target[i] = Math.min(target[i] + delta, max);
          }
        }
        if (gone)
          toError(data, p, kind);
        else
          for (int i = 0; i < n; i++)
          {
            int colAt = at[2 + i];
            int value = relative[i] ? wrap(target[i] - newBase, max) : target[i];
            if (rows)
              writeRow(wide, data, at[i], value);
            else
            {
              int column = ByteCodec.readShort(data, colAt) & 0xFFFF;
              ValueConverter.writeShort(data, colAt, (short) ((column & ~mask) | (value & mask)));
            }
          }
      }
      if (!reader.skipToken())
        break;
    }
  }

  /** The formula moved from (oldRow, oldColumn) to (newRow, newColumn): relative parts are restated so they keep their cells. */
  static void move(boolean wide, int newRow, int oldRow, int newColumn, int oldColumn, byte[] data, int off, int end)
  {
    if (data == null)
      return;
    int mask = wide ? 0x3FFF : 0xFF;
    ExpressionReader reader = reader(wide, data, off, end);
    while (reader.offset < reader.limit)
    {
      int p = reader.offset;
      int kind = refKind(data[p] & 0xFF);
      if (kind >= 0)
      {
        int[] at = fields(wide, kind, p);
        int n = isArea(kind) ? 2 : 1;
        for (int i = 0; i < n; i++)
        {
          int colAt = at[2 + i];
          int column = ByteCodec.readShort(data, colAt) & 0xFFFF;
          if ((column & 0x8000) != 0)
            writeRow(wide, data, at[i], wrap(wrap(oldRow + readRow(wide, data, at[i]), maxRow(wide)) - newRow, maxRow(wide)));
          if ((column & 0x4000) != 0)
          {
            int value = wrap(wrap(oldColumn + (column & mask), maxColumn(wide)) - newColumn, maxColumn(wide));
            ValueConverter.writeShort(data, colAt, (short) ((column & ~mask) | value));
          }
        }
      }
      if (!reader.skipToken())
        break;
    }
  }

  /** Makes the relative parts of the formula absolute for its cell at row and column. */
  static void pin(boolean wide, byte[] data, int off, int row, int column, int end)
  {
    if (data == null)
      return;
    int mask = wide ? 0x3FFF : 0xFF;
    ExpressionReader reader = reader(wide, data, off, end);
    while (reader.offset < reader.limit)
    {
      int p = reader.offset;
      int kind = refKind(data[p] & 0xFF);
      if (kind >= 0)
      {
        int[] at = fields(wide, kind, p);
        int n = isArea(kind) ? 2 : 1;
        for (int i = 0; i < n; i++)
        {
          int colAt = at[2 + i];
          int value = ByteCodec.readShort(data, colAt) & 0xFFFF;
          if ((value & 0x8000) != 0)
            writeRow(wide, data, at[i], wrap(row + readRow(wide, data, at[i]), maxRow(wide)));
          int index = value & mask;
          if ((value & 0x4000) != 0)
            index = wrap(column + index, maxColumn(wide));
          ValueConverter.writeShort(data, colAt, (short) (index & mask));
        }
      }
      if (!reader.skipToken())
        break;
    }
  }

  /**
   * Whether a 3-D reference of the formula points at the sheet at sheetIndex. With the maps,
   * each such token's offset is put in offsetMap with its token code and in sizeMap with its size.
   */
  static boolean refersTo(boolean wide, byte[] data, int off, int sheetIndex, Workbook3 book, HashMap offsetMap, HashMap sizeMap)
  {
    if (data == null)
      return false;
    boolean found = false;
    ExpressionReader reader = reader(wide, data, off, -1);
    while (reader.offset < reader.limit)
    {
      int p = reader.offset;
      int kind = refKind(data[p] & 0xFF);
      boolean hit = false;
      if (kind == 0x1A || kind == 0x1B)
      {
        ReferenceTableEntry entry = book.getLinkTable().resolve(ByteCodec.readWord(data, p + 1) & 0xFFFF);
        hit = entry != null && !entry.isDeleted() && entry.firstSheet <= sheetIndex && sheetIndex <= entry.lastSheet;
      }
      if (!reader.skipToken())
        break;
      if (hit)
      {
        found = true;
        if (offsetMap == null)
          break;
        offsetMap.put(p, data[p] & 0xFF);
        if (sizeMap != null)
          sizeMap.put(p, reader.offset - p);
      }
    }
    return found;
  }

  /** The constant the formula consists of (Double, Boolean, String or ErrorValue), or null. */
  static Object readValue(boolean wide, byte[] data, int off)
  {
    if (data == null)
      return null;
    ExpressionReader reader = reader(wide, data, off, -1);
    if (reader.offset >= reader.limit)
      return null;
    Object value;
    int code = data[reader.offset] & 0xFF;
    switch (code)
    {
      case 0x17:
        reader.offset++;
        value = reader.readString(false);
        break;
      case 0x1C:
        value = ErrorValue.fromCode(data[reader.offset + 1]);
        reader.offset += 2;
        break;
      case 0x1D:
        value = Boolean.valueOf(data[reader.offset + 1] != 0);
        reader.offset += 2;
        break;
      case 0x1E:
        value = Double.valueOf(ByteCodec.readWord(data, reader.offset + 1) & 0xFFFF);
        reader.offset += 3;
        break;
      case 0x1F:
        value = Double.valueOf(ByteCodec.readDouble(data, reader.offset + 1));
        reader.offset += 9;
        break;
      default:
        return null;
    }
    if (value instanceof Double && reader.offset < reader.limit && data[reader.offset] == 0x13)
    {
      value = Double.valueOf(-((Double) value).doubleValue());
      reader.offset++;
    }
    return reader.offset == reader.limit ? value : null;
  }

  /** The stored bytes (with their length header) of a formula that is the constant value; null for other values. */
  static byte[] toBytes(boolean wide, Object value)
  {
    byte[] token;
    if (value instanceof Boolean)
      token = new byte[] { 0x1D, (byte) (((Boolean) value).booleanValue() ? 1 : 0) };
    else if (value instanceof ErrorValue)
      token = new byte[] { 0x1C, ((ErrorValue) value).getCode() };
    else if (value instanceof Number)
    {
      double d = ((Number) value).doubleValue();
      int i = (int) d;
      if (i == d && i > -65536 && i < 65536)
      {
        int magnitude = Math.abs(i);
        token = i < 0 ? new byte[] { 0x1E, (byte) magnitude, (byte) (magnitude >> 8), 0x13 }
            : new byte[] { 0x1E, (byte) magnitude, (byte) (magnitude >> 8) };
      }
      else
      {
        token = new byte[9];
        token[0] = 0x1F;
        ValueConverter.writeDouble(token, 1, d);
      }
    }
    else if (value instanceof String)
    {
      String s = (String) value;
      if (wide)
      {
        token = new byte[3 + 2 * s.length()];
        ValueConverter.writeShort(token, 1, (short) s.length());
        for (int i = 0; i < s.length(); i++)
          ValueConverter.writeShort(token, 3 + 2 * i, (short) s.charAt(i));
      }
      else
      {
        if (s.length() > 255)
          s = s.substring(0, 255);
        boolean twoBytes = false;
        for (int i = 0; i < s.length(); i++)
          twoBytes |= s.charAt(i) > 0xFF;
        token = new byte[3 + (twoBytes ? 2 : 1) * s.length()];
        token[1] = (byte) s.length();
        token[2] = (byte) (twoBytes ? 1 : 0);
        for (int i = 0; i < s.length(); i++)
          if (twoBytes)
            ValueConverter.writeShort(token, 3 + 2 * i, (short) s.charAt(i));
          else
            token[3 + i] = (byte) s.charAt(i);
      }
      token[0] = 0x17;
    }
    else
      return null;
    byte[] data;
    if (wide)
    {
      data = new byte[token.length + 8];
      ValueConverter.writeInt(data, 0, token.length);
      System.arraycopy(token, 0, data, 4, token.length);
    }
    else
    {
      data = new byte[token.length + 2];
      ValueConverter.writeShort(data, 0, (short) token.length);
      System.arraycopy(token, 0, data, 2, token.length);
    }
    return data;
  }

  /** A copy of the formula's bytes: the whole stored form when off is below 0, else data[off..end]. */
  static byte[] extract(boolean wide, byte[] data, int off, int end)
  {
    if (data == null)
      return null;
    int from = off < 0 ? 0 : off;
    int to = off < 0 || end < 0 ? data.length : end + 1;
    byte[] copy = new byte[to - from];
    System.arraycopy(data, from, copy, 0, copy.length);
    return copy;
  }
}
