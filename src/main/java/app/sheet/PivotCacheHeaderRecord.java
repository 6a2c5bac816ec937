/*
 * Builds a type-198 record from a ParsedObject. The record has a fixed 20-byte header of counts
 * and codes, with the application name written from offset 20. The declared length is the name's
 * byte size plus 21, where the name takes one byte per character when Latin-1 and two otherwise.
 */
package app.sheet;

import app.sheet.ByteCodec;

class PivotCacheHeaderRecord extends RecordBase {
    PivotCacheHeaderRecord(ParsedObject parsedObject) {
        int length;
        setType(198);
        if (StringCodec.isLatin1(parsedObject.appName)) {
            length = parsedObject.appName.length();
        } else {
            length = parsedObject.appName.length() * 2;
        }
        setLength((short) (length + 21));
        this.data = new byte[getDataSize()];
        System.arraycopy(ByteCodec.intBytes(parsedObject.getSize()), 0, this.data, 0, 4);
        if (parsedObject.rowIndex == 0) {
            // A row index of 0 is written as 1.
            System.arraycopy(ByteCodec.intBytes(1), 0, this.data, 4, 2);
        } else {
            System.arraycopy(ByteCodec.intBytes(parsedObject.rowIndex), 0, this.data, 4, 2);
        }
        System.arraycopy(ByteCodec.intBytes(parsedObject.count), 0, this.data, 6, 2);
        System.arraycopy(ByteCodec.intBytes(parsedObject.typeCode), 0, this.data, 8, 2);
        System.arraycopy(ByteCodec.intBytes(parsedObject.getCount()), 0, this.data, 10, 2);
        if (parsedObject.items != null) {
            // When items is null these two bytes are left at zero.
            System.arraycopy(ByteCodec.intBytes(parsedObject.items.size()), 0, this.data, 12, 2);
        }
        System.arraycopy(ByteCodec.intBytes(1), 0, this.data, 14, 2);
        System.arraycopy(ByteCodec.intBytes(parsedObject.getKind()), 0, this.data, 16, 2);
        String str = parsedObject.appName;
        // Offset 18 holds the character count, not the byte count.
        System.arraycopy(ByteCodec.shortBytes((short) str.length()), 0, this.data, 18, 2);
        StringCodec.writeCompactString(this.data, 20, str);
    }
}
