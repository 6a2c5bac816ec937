/*
 * Encodes pen settings once, in the constructor, into a byte buffer through an EmfWriter over a
 * ByteArrayOutputStream; write later emits a flags DWORD followed by that buffer. The flags field
 * gains one bit for each optional block appended after the leading flags and width, so any
 * reordering of the blocks changes the layout.
 */
package belvatra;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import emf.EmfWriter;
import geom.AffineTransform;

public class EmfPlusPenData extends EmfPlusRecord {
  /**
   * Starts at 0 and is separate from the constructor's flags parameter, which goes into data
   * instead.
   */
  private int flags;
  private byte[] data;

  /**
   * Example: endCaps 0x1002 with no dashes writes cap 2 twice, then 1, then join 2, so flags
   * becomes 0x2E and data is 24 bytes.
   */
  public EmfPlusPenData(int flags, float width, int endCaps, float[] dashPattern, AffineTransform brushTransform) {
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    EmfWriter lo = new EmfWriter(os, true);
    try {
      lo.writeDWORD(flags);
      lo.writeFloat(width);
      int lineJoin = endCaps & 7;
      // Joins 1, 3 or 4, or any non-empty dash pattern, move the cap to a single later DWORD under
      // bit 0x40 instead of two DWORDs under bits 6.
      boolean useCapForDash = (dashPattern != null && dashPattern.length > 0) ||
              lineJoin == 1 ||
              lineJoin == 3 ||
              lineJoin == 4;
      if (!useCapForDash) {
        int cap = mapCap(endCaps);
        if (cap > -1) {
          this.flags |= 6;
          lo.writeDWORD(cap);
          lo.writeDWORD(cap);
        }
      }
      // Only 0x1000 and 0 write a value; 0x2000 and 0x3000 leave bit 8 clear and write nothing.
      switch (endCaps & 0x3000) {
        case 0x1000:
          this.flags |= 8;
          lo.writeDWORD(1);
          break;
        case 0:
          this.flags |= 8;
          lo.writeDWORD(2);
          break;
      }
      if (lineJoin >= 1 &&
              lineJoin <= 4) {
        this.flags |= 0x20;
        lo.writeDWORD(lineJoin);
      }
      if (useCapForDash) {
        int cap = mapCap(endCaps);
        if (cap > -1) {
          this.flags |= 0x40;
          lo.writeDWORD(cap);
        }
      }
      if (dashPattern != null && dashPattern.length > 0) {
        this.flags |= 0x100;
        lo.writeDWORD(dashPattern.length);
        for (int i = 0; i < dashPattern.length; ++i) {
          lo.writeFloat(dashPattern[i]);
        }
      }
      lo.flush();
    } catch (IOException e) {
      throw new RuntimeException("Fail to create EmfPlusPenData", e);
    }

    this.data = os.toByteArray();
  }

  /**
   * Maps bits 0x300 of endCaps: 0 gives 2, 0x100 gives 1, and any other value gives -1, for which
   * callers write no cap.
   */
  private int mapCap(int endCaps) {
    switch (endCaps & 0x300) {
      case 0:
        return 2;
      case 0x100:
        return 1;
      default:
        return -1;
    }
  }

  public int write(EmfWriter out)
          throws IOException {
    out.writeDWORD(flags);                  // Flags
    out.writeByteArray(data);
    return 4 + data.length;
  }

  @Override
  public int getType() {
    return 16392;
  }

  @Override
  public int getSize() {
    return data.length + 4;
  }
}
