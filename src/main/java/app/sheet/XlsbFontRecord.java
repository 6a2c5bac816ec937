/*
 * Serializes a font into record type 43. The record holds the height, italic (0x2) and strike
 * (0x8) flags, weight, vertical alignment, underline, family, charset, colour at 12, scheme at 20,
 * and the name from 21.
 */
package app.sheet;

import app.sheet.ByteReader;

class XlsbFontRecord extends BinaryRecordBase {
  XlsbFontRecord() {
    type = 43;
  }

  void serialize(ColorInfo font, Workbook workbook) throws Exception {
    // The array is 25 bytes plus two per name character, so a five-character name gives 35. Bytes
    // 7 and 11 stay zero.
    data = new byte[ 25 + font.getName().length() * 2];

    System.arraycopy(ByteCodec.toBytes(font.getHeight()), 0, data, 0, 2);

    int flags = 0;

    // Bit 0x2
    if (font.isItalic()) {
      flags |= 0x2;
    }
    // Bit 0x8
    if (font.isStrike()) {
      flags |= 0x8;
    }

    System.arraycopy(ByteCodec.toBytes(flags), 0, data, 2, 2);
    System.arraycopy(ByteCodec.toBytes(font.getWeight()), 0, data, 4, 2);
    data[6] = (byte) font.getVerticalAlign();

    data[8] = (byte) font.getUnderline();
    data[9] = font.family;
    data[10] = (byte) font.getCharset();

    ColorDefinition.writeColor(data, 12, font.getColor(), 0x40, workbook);

    data[20] = (byte) font.getScheme();
    ByteUtil.copyString(data, 21, font.getName());
  }
}
