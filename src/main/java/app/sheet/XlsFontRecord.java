/*
 * Encodes a font as a type-49 record: a 16-byte fixed part followed by the name at two bytes per
 * character. encode fills in the height, style bits, colour index, weight, vertical alignment,
 * position code, family and charset. It returns a StyleOptionList only when extra options are
 * needed: option 14 for kind 2 with option 40 set, and option 13 with the colour when the palette
 * lookup clears isDefault.
 */
package app.sheet;

class XlsFontRecord extends RecordBase {
    XlsFontRecord() {
        setRecordType(49);
    }

    StyleOptionList encode(ColorInfo format) throws Exception {
        byte[] bytes = Encodings.getInstance().encode(format.getText());
        int len = format.getText().length();
        // A 5-character name gives 26 bytes. len counts characters, so the encoded bytes must hold
        // at least len * 2.
        setRecordLength((short) ((len * 2) + 16));
        data = new byte[getDataSize()];
        // The name length has one byte, so only the low 8 bits of the character count are kept.
        data[14] = (byte) len;
        data[15] = 1;
        System.arraycopy(bytes, 0, data, 16, len * 2);
        StyleOptionList oblock = null;
        if (format.hasOption(40) && format.getKind() == 2) {
            oblock = new StyleOptionList();
            oblock.addOption(14, (byte) 2);
        }
        System.arraycopy(ByteCodec.toShortBytes((short) format.getHeight()), 0, data, 0, 2);
        int formatting = 0;
        if (format.isBold()) {
            // For example, bold and italic give 3, and adding strikeout gives 11.
            formatting = 0 | 1;
        }
        if (format.isItalic()) {
            formatting |= 2;
        }
        if (format.isStrikeout()) {
            formatting |= 8;
        }
        System.arraycopy(ByteCodec.toBytes(formatting), 0, data, 2, 2);
        // Out parameter that stays true unless findPaletteIndex clears it.
        boolean[] isDefault = {true};
        int colorIndex = format.findPaletteIndex(false, isDefault);
        boolean isOwn = isDefault[0];
        // A palette index of -1 is written as bytes FF 7F rather than through ByteCodec.
        if (colorIndex == -1) {
            data[4] = -1;
            data[5] = 127;
        } else {
            System.arraycopy(ByteCodec.toBytes(colorIndex), 0, data, 4, 2);
        }
        if (!isOwn) {
            if (oblock == null) {
                oblock = new StyleOptionList();
            }
            oblock.addOption(13, format.getColor());
        }
        System.arraycopy(ByteCodec.toShortBytes((short)
                format.getWeight()), 0, data, 6, 2);
        System.arraycopy(ByteCodec.toShortBytes((short)
                format.getVerticalAlign()), 0, data, 8, 2);
        // Codes 1 to 4 map to 1, 2, 33 and 34; any other code leaves byte 10 at zero.
        switch (format.getPosition()) {
            case 1:
                data[10] = 1;
                break;
            case 2:
                data[10] = 2;
                break;
            case 3:
                data[10] = 33;
                break;
            case 4:
                data[10] = 34;
                break;
        }
        data[11] = format.family;
        data[12] = (byte) format.getCharset();
        data[13] = 0;
        return oblock;
    }
}
