/*
 * Emits a 12-byte record with no payload; its flags WORD is the constructor's value, unchanged.
 */
package belvatra;

import java.io.IOException;

import emf.EmfWriter;

public class EmfPlusSetTextRenderingHintRecord extends EmfPlusRecord {
  private int value;

  public EmfPlusSetTextRenderingHintRecord(int value) {
    this.value = value;
  }

  public int write(EmfWriter out)
          throws IOException {
    out.writeWORD(16415);
    out.writeWORD(value);
    out.writeDWORD(12);
    out.writeDWORD(0);
    return 12;
  }

  @Override
  public int getType() {
    return 16415;
  }

  @Override
  public int getSize() {
    return 12;
  }
}
