/*
 * Emits a 16-byte record that carries width in the 16-bit flags WORD and height as its single
 * 4-byte data DWORD.
 */
package belvatra;

import java.io.IOException;

import emf.EmfWriter;

public class EmfPlusSizeRecord extends EmfPlusRecord {
  private int width;
  private int height;

  public EmfPlusSizeRecord(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public int write(EmfWriter out)
          throws IOException {
    out.writeWORD(16405);
    out.writeWORD(width);
    out.writeDWORD(16);
    out.writeDWORD(4);
    out.writeDWORD(height);

    return 16;
  }

  @Override
  public int getType() {
    return 16405;
  }

  @Override
  public int getSize() {
    return 16;
  }
}
