/*
 * Serializes locale settings into a type-538 record: a 12-byte header of flags, last character,
 * version and the two separator bytes, followed by the text at two bytes per character.
 */
package app.sheet;

import app.sheet.ByteCodec;

class BinaryRecord extends BinaryRecordBase
{
    BinaryRecord(final LocaleSettings settings) throws Exception {
        super();
        this.type = 538;
        this.data = new byte[settings.text.length() * 2 + 16];
        // The mask clears bits 2 to 11 of the flags so the code-page index, shifted left by two,
        // can be packed into them.
        System.arraycopy(ByteCodec.toBytes(settings.flags & 0xFFFFF003 | LocaleSettings.codePageToIndex(settings.codePage) << 2), 0, this.data, 0, 4);
        System.arraycopy(ByteCodec.toBytes(settings.getLastChar()), 0, this.data, 4, 2);
        System.arraycopy(ByteCodec.toBytes(settings.version), 0, this.data, 6, 4);
        this.data[10] = (byte)settings.decimalSeparator;
        this.data[11] = (byte)settings.listSeparator;
        ByteUtil.writeUnicode(this.data, 12, settings.text);
    }
}
