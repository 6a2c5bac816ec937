/*
 * Emits a fixed 12-byte record with no payload: the type WORD, a zero flags WORD, a total size of
 * 12 and a data size of 0.
 */
package belvatra;

import java.io.IOException;

import emf.EmfWriter;

public class EmfPlusEndOfFileRecord extends EmfPlusRecord {
  public int write(EmfWriter out)
          throws IOException {
    out.writeWORD(16386);
    out.writeWORD(0);
    out.writeDWORD(12);
    out.writeDWORD(0);

    return 12;
  }

  @Override
  public int getType() {
    return 16386;
  }

  @Override
  public int getSize() {
    return 12;
  }
}
