/*
 * Writes a fixed 28-byte record: a header with flags 1, then the constant DWORD, a 1, and the
 * width and height from the constructor.
 */
package belvatra;

import java.io.IOException;

import emf.EmfWriter;

public class EmfPlusHeaderRecord extends EmfPlusRecord {
  private int width;
  private int height;

  public EmfPlusHeaderRecord() {
    // Both values default to 96.
    this(96, 96);
  }

  /**
   * Width and height are written as given, with no range check.
   */
  public EmfPlusHeaderRecord(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public int write(EmfWriter out)
          throws IOException {
    out.writeWORD(16385);
    out.writeWORD(1);
    // 28 = 12-byte header + four DWORDs of data.
    out.writeDWORD(28);                      // TotalSize
    out.writeDWORD(28 - 12);                 // DataSize
    // Object Data
    out.writeDWORD(-608169982);
    out.writeDWORD(1);
    out.writeDWORD(width);
    out.writeDWORD(height);
    // This is the same 28 that getSize gives, so the two stay in step.
    return 28;

  }

  @Override
  public int getType() {
    return 16385;
  }

  @Override
  public int getSize() {
    return 28;
  }
}
