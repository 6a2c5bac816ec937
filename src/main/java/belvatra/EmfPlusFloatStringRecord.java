/*
 * Writes an object record carrying a float, two ints and a text. writeHeader sizes the header from
 * getPayloadSize, then write adds the constant DWORD, scale, flags, the length field, a zero, the
 * character count and the characters, padded to 4 bytes.
 */
package belvatra;

import java.io.IOException;

import emf.EmfWriter;

public class EmfPlusFloatStringRecord extends EmfPlusObjectRecordBase {
  private float scale;
  private int flags;
  private String text;
  private int length;

  public EmfPlusFloatStringRecord(int objectType, float scale, int flags, int length, String text) {
    super(objectType);
    this.scale = scale;
    this.flags = flags;
    this.length = length;
    this.text = text;
  }

  public int write(EmfWriter out)
          throws IOException {
    int size = writeHeader(out);
    out.writeDWORD(-608169982);

    // Object Data
    out.writeFLOAT(scale);
    out.writeDWORD(flags);
    out.writeDWORD(length);
    out.writeDWORD(0);
    // Only text.length() decides the count, padding and size. The separate length field is written
    // as given and never checked against the text.
    out.writeDWORD(text.length());
    out.writeWCHAR(text);
    if ((text.length() & 1) != 0) {
      out.writeWORD(0); // Padding to 4-bytes
    }
    // This is the header's TotalSize, not a count of bytes written. For example, "abc" gives
    // 12+24+2+6 = 44.
    return size;
  }

  @Override
  public int getObjectType() {
    // writeHeader puts this 6 in the high byte of the flags word.
    return 6;
  }

  @Override
  public int getPayloadSize() {
    // 24 fixed bytes (the signature and five four-byte fields) + padding + 2 bytes per character.
    // For example, "ab" gives 24+0+4 = 28.
    return 12 + 12 + ((text.length() & 1) != 0 ? 2 : 0) + (text.length() << 1);
  }
}
