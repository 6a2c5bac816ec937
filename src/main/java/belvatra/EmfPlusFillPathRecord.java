/*
 * Writes a 16-byte record with the caller's flags in the header and one int as its only data.
 * write returns the same 16 that getSize reports.
 */
package belvatra;

import java.io.IOException;

import emf.EmfWriter;

public class EmfPlusFillPathRecord extends EmfPlusRecord {
  private int flags;
  private int value;

  /**
   * The value is written unchanged, with no range check.
   */
  public EmfPlusFillPathRecord(int flags, int value) {
    this.flags = flags;
    this.value = value;
  }

  public int write(EmfWriter out)
          throws IOException {
    out.writeWORD(16404);
    out.writeWORD(flags);
    // 16 = 12-byte header + one 4-byte value.
    out.writeDWORD(16);
    out.writeDWORD(4);
    out.writeDWORD(value);
    return 16;
  }

  @Override
  public int getType() {
    return 16404;
  }

  @Override
  public int getSize() {
    return 16;
  }
}
