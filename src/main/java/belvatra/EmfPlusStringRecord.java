/*
 * Writes a text record. After a 12-byte header come the colour's RGB, the given length, the text's
 * char count, the rectangle and the text at two bytes per char, padded to a 4-byte boundary.
 */
package belvatra;

import java.io.IOException;

import emf.EmfWriter;
import shim.awt.AwtColor;
import shim.awt.Rectangle;

public class EmfPlusStringRecord extends EmfPlusRecord {
  private int flags;
  private int length;
  private String text;
  private Rectangle font;
  private int type;

  public EmfPlusStringRecord(AwtColor color, int type, int length, String text, Rectangle font) {
    this.flags = color.getRGB();
    this.length = length;
    this.text = text;
    this.font = font;
    // Bit 0x8000 is always set in the flags WORD on top of the caller's type.
    this.type = 0x8000 | type;
  }

  public int write(EmfWriter out)
          throws IOException {
    out.writeWORD(16412);
    out.writeWORD(type);
    int totalSize = getSize();
    out.writeDWORD(totalSize);
    int dataSize = totalSize - 12;
    out.writeDWORD(dataSize);
    out.writeDWORD(flags);
    out.writeDWORD(length);
    out.writeDWORD(text.length());
    out.writeRect(font);
    out.writeWCHAR(text);
    if ((text.length() & 1) != 0) {
      out.writeWORD(0); // Padding to 4-bytes
    }
    return totalSize;
  }

  public int getType() {
    return 16412;
  }

  public int getSize() {
    // 28 covers three DWORDs and a 16-byte rectangle; e.g. "abc" gives 12 + 28 + 2 + 6 = 48.
    return 12 + 28 + ((text.length() & 1) != 0 ? 2 : 0) + (text.length() << 1);
  }
}
