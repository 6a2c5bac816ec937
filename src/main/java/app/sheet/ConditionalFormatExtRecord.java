/*
 * Builds the byte body of record type 2171 in one of two shapes. setHeaderId makes a fixed 18-byte
 * body carrying an id. fillHeader lays out an ArrayValueRecord: index, mode, type code, format,
 * priority and flags, an optional rich-text block, then the array values. Each call allocates a
 * new data array, so a second call replaces the first body.
 */
package app.sheet;

class ConditionalFormatExtRecord extends RecordBase {
    ConditionalFormatExtRecord() {
        setRecordType(2171);
    }

    void setHeaderId(int i) {
        setLength(18);
        byte[] bytes = new byte[getLength()];
        this.data = bytes;
        bytes[0] = 123;
        bytes[1] = 8;
        this.data[12] = 1;
        // Only the low two bytes of the four-byte encoding are kept, at offsets 16 and 17.
        System.arraycopy(ByteCodec.encodeInt(i), 0, this.data, 16, 2);
    }

    void fillHeader(ArrayValueRecord header) {
        ArrayValue arrayValue = header.source;
        StyleOptionList optionList2 = header.table;
        int i = 26;
        int computeSize = optionList2 != null ? header.computeSize() + 0 : 0;
        // The fixed part is 17 + 9 = 26 bytes; rich text adds header.computeSize(), e.g. a size of
        // 10 gives a 36-byte body.
        int i2 = computeSize + 17 + 9;
        setLength((short) i2);
        byte[] bytes = new byte[i2];
        this.data = bytes;
        bytes[0] = 123;
        bytes[1] = 8;
        System.arraycopy(ByteCodec.encodeShort((short) header.index), 0, this.data, 16, 2);
        System.arraycopy(ByteCodec.encodeShort((short) header.mode), 0, this.data, 18, 2);
        // A type of 0 uses the value's own value type; any other type is written as the code for
        // 6.
        this.data[20] = TypeCodes.toCode(arrayValue.getType() == 0 ? arrayValue.getValueType() : 6);
        this.data[21] = (byte) ArrayWriter.getFormat(arrayValue);
        System.arraycopy(ByteCodec.encodeInt(arrayValue.getPriority()), 0, this.data, 22, 2);
        // Bit 0 is set in every body; bit 1 is added when isMatching(true) holds, giving 3.
        this.data[24] = 1;
        if (arrayValue.isMatching(true)) {
            byte[] data2 = this.data;
            data2[24] = (byte) (data2[24] | 2);
        }
        if (optionList2 != null) {
            this.data[25] = 1;
            // writeRichText returns the next free offset, so the values follow the rich text; with
            // no option list they start at 26 and byte 25 stays 0.
            i = SheetDataWriter.writeRichText(header.richText, optionList2, this.data, 26);
        }
        ArrayWriter.writeValues(arrayValue, this.data, i);
    }
}
