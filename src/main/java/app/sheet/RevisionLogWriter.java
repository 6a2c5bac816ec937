/*
 * Serializes a revision header taken from the workbook into a stream of binary records on the
 * writer passed to writeAll. writeAll binds that writer and a shared scratch buffer, then writes a
 * header, title and stamp record, one chunk per entry of the header, an empty block and a flush.
 * Each chunk writes an info record and a style-index table, then one record per view item, chosen
 * by its kind. Group and script items write nested function and blob records after their own
 * record. Most records begin with two tag bytes and a length field counting every byte after the
 * first four.
 */
package app.sheet;

import app.sheet.ByteCodec;
import app.sheet.StringUtil;
import app.util.ValueConverter;
import java.util.ArrayList;
import java.util.Iterator;

class RevisionLogWriter {
    /**
     * Source of the sheets object; the constructor uses it to find the document, and
     * writeCharacter passes its sheets to colour-index resolution.
     */
    private Workbook session;
    /**
     * Reused by writeValue for string values; it takes over the shared buffer for the length of
     * one encode call.
     */
    private ValueEncoder encoder = new ValueEncoder();

    /**
     * Looked up once at construction; the header, title, stamp and icon records read their fields
     * from it, and writeAll iterates its entries as chunks.
     */
    private RevisionHeader document;
    /**
     * Null until writeAll assigns it, so every private write method depends on writeAll having run
     * first.
     */
    private LittleEndianWriter out;
    /**
     * Shared scratch array for records whose length is known only after writing: function, group
     * and script records and the instructions and values inside them. Each of those records starts
     * at offset 0, so it must be written to out before the next such record reuses the array.
     */
    private byte[] buffer;

    RevisionLogWriter(Workbook session) {
        this.session = session;
        this.document = session.getSheets().getOrCreateVbaProject();
    }

    /**
     * Writes a table of two-byte style indices. Its length field is twice the number of indices,
     * so three indices give a 10-byte record whose length reads 6. A null index array gives a
     * 4-byte record with length 0.
     */
    private void writeSubrecordTable(ViewState2 record)
            throws Exception {
        int[] styleIds = record.styles.indices;

        int size = 4 + (styleIds != null ? 2 * styleIds.length : 0);
        byte[] bytes = new byte[size];
        int pos = 0;

        bytes[pos++] = 0x3D;
        bytes[pos++] = 0x01;

        System.arraycopy(ByteCodec.int16Bytes(size - 4), 0, bytes, pos, 2);
        pos += 2;

        for (int i = 0; styleIds != null && i < styleIds.length; i++) {
            System.arraycopy(ByteCodec.int16Bytes(styleIds[i]), 0, bytes, pos, 2);
            pos += 2;
        }

        out.write(bytes, 0, pos);
    }

    /**
     * Reserves space for one string as writeString lays it out: three header bytes plus two per
     * character, so "abc" reserves 9. Null or empty text reserves nothing, matching
     * writeDefinition, which skips such strings.
     */
    private int measureString(String text) {
        if (StringUtil.isNullOrEmpty(text)) {
            return 0;
        }

        return 3 + (2 * text.length());
    }

    /**
     * Writes a two-byte count and then 8 bytes per area, returning the position after the last
     * one. Every element must be a CellArea, or the cast throws. Two areas occupy 2 + 16 = 18
     * bytes.
     */
    private int writeEntries(ArrayList list, byte[] bytes, int pos) {
        System.arraycopy(ByteCodec.int16Bytes(list.size()),
                0, bytes, pos, 2);
        pos += 2;

        for (int i = 0; i < list.size(); i++) {
            CellArea rect = (CellArea) list.get(i);
            // writeRect takes pos by value and does not return it, so the caller advances by the
            // fixed 8 bytes.
            writeRect(rect, bytes, pos);
            pos += 8;
        }

        return pos;
    }

    /**
     * Appends one instruction to the shared buffer at pos and returns the new end. The layout is 4
     * zero bytes, a two-byte width, the kind byte and a mode byte (bit 0 leading, bit 1 trailing),
     * then an 8-byte reference area and a tail. A leading instruction ends with three two-byte
     * numbers; any other ends with an index, a type byte and a string.
     */
    private int writeInstruction(DateFieldSpec f, int pos) {
        buffer[pos++] = 0x00;
        buffer[pos++] = 0x00;
        buffer[pos++] = 0x00;
        buffer[pos++] = 0x00;

        System.arraycopy(ByteCodec.int16Bytes(f.width), 0, buffer, pos, 2);
        pos += 2;

        buffer[pos++] = f.kind;

        byte mode = 0;
        if (f.leading) {
            mode |= 0x01;
        }
        if (f.trailing) {
            mode |= 0x02;
        }

        buffer[pos++] = mode;

        // Kind 0x18 gets 5 extra bytes that are skipped without being written, before the
        // reference area.
        if (f.kind == 0x18) {
            pos += 5;
        }

        // The reference area always occupies 8 bytes, whatever part of it is filled
        switch (f.kind & 0xFF & 0x1F) {
            case 0x04:
                System.arraycopy(ByteCodec.int16Bytes(f.spec.firstRow), 0, buffer, pos, 2);
                System.arraycopy(ByteCodec.int16Bytes(f.spec.firstColumn), 0, buffer, pos + 2, 2);
                break;

            case 0x05:
            case 0x1B:
                writeRect(f.spec, buffer, pos);
                break;

            case 0x1A:
                System.arraycopy(ByteCodec.int16Bytes(f.spec.firstRow), 0, buffer, pos, 2);
                System.arraycopy(ByteCodec.int16Bytes(f.spec.firstColumn), 0, buffer, pos + 2, 2);
                break;
        }

        pos += 8;

        // Masked to 0..255 because the byte field would otherwise sign-extend.
        int type = f.flag & 0xFF;

        if (f.leading) {
            System.arraycopy(ByteCodec.int16Bytes(f.index), 0, buffer, pos, 2);
            pos += 2;

            System.arraycopy(ByteCodec.int16Bytes(f.start), 0, buffer, pos, 2);
            pos += 2;

            System.arraycopy(ByteCodec.int16Bytes(f.end), 0, buffer, pos, 2);
            pos += 2;
        } else {
            System.arraycopy(ByteCodec.int16Bytes(f.index), 0, buffer, pos, 2);
            pos += 2;

            buffer[pos++] = (byte) type;

            // A nonzero type byte is followed by three zero bytes; a zero type is followed
            // directly by the string.
            if (type != 0) {
                buffer[pos++] = 0x00;
                buffer[pos++] = 0x00;
                buffer[pos++] = 0x00;
            }

            pos = StringCodec.writeString(buffer, pos, f.text);
        }

        return pos;
    }

    /**
     * Writes one cell value at pos in the shared buffer and returns the position after it, using
     * the layout chosen by the value's type code. Type 1 takes 8 bytes, type 6 takes 4, and types
     * 2 and 3 take a marker byte plus one data byte. Type 5 is the raw bytes plus a zero
     * terminator, and type 4 goes through the encoder. Unknown codes write nothing and return pos
     * unchanged. The right flag is not read here.
     */
    private int writeValue(CellValue cellValue, int pos,
                           boolean right) throws Exception {
        switch (cellValue.type) {
            case 1:
                ValueConverter.writeDouble(buffer, pos, (Double) cellValue.value);
                pos += 8;
                break;

            case 5:
                ByteValue text = (ByteValue) cellValue.value;
                System.arraycopy(text.data, 0, buffer, pos, text.data.length);
                pos += text.data.length;
                buffer[pos++] = 0x00;

                break;

            case 4:
                String option = (String) cellValue.value;

                // The encoder works on the shared buffer starting at the current position and
                // keeps its own cursor, which is read back afterwards.
                encoder.begin(buffer);
                encoder.pos = pos;
                encoder.encode(option, false, out);
                // buffer is replaced by whatever the encoder finishes with, so the caller's later
                // writes and its final out.write use the array that actually holds the encoded
                // text.
                buffer = encoder.finish();

                pos = encoder.pos;

                break;

            case 6:
                ValueConverter.writeInt(buffer, pos, (Integer) cellValue.value);
                pos += 4;

                break;

            case 3:
                buffer[pos++] = 0x00;
                buffer[pos++] = (Byte) cellValue.value;

                break;

            case 2:
                buffer[pos++] = 0x01;
                buffer[pos++] = (byte) ((Boolean) cellValue.value ? 0x01 : 0x00);

                break;
        }

        return pos;
    }

    /**
     * Gives the size that writeFunction stores for its first value; it does not compute how many
     * bytes writeValue emits. Examples: a double gives 8, a boolean or byte 2, an int 4, and a
     * string of length 3 gives 2 * (3 + 3) = 12. Byte data never reports less than 0x18, so 10
     * bytes report 24. A null or unknown value gives 0.
     */
    private int valueSize(CellValue data, boolean right) {
        if (data == null) {
            return 0;
        }

        switch (data.type) {
            case 1:
                return 0x08;

            case 2:
            case 3:
                return 0x02;

            case 6:
                return 0x04;

            case 5:
                int size = ((ByteValue) data.value).data.length;

                if (size < 0x18) {
                    size = 0x18;
                }

                return size;

            case 4:
                int len = 3 + ((String) data.value).length();
                return 2 * len;

            default:
                return 0x00;
        }
    }

    /**
     * Writes a two-byte character count, a flag byte, then the default-encoded bytes, and returns
     * the new end. The flag is 0 when the encoded length equals the character count and 1
     * otherwise, so "abc" at one byte per character takes 2 + 1 + 3 = 6 bytes. Null or empty text
     * only advances pos by 3 and writes nothing.
     */
    private static int writeString(byte[] buffer, int pos, String text) {
        if (StringUtil.isNullOrEmpty(text)) {
            pos += 3;
        } else {
            System.arraycopy(ByteCodec.int16Bytes(text.length()),
                    0, buffer, pos, 2);
            pos += 2;

            byte[] data = Encodings.getDefault().encode(text);
            boolean s = (data.length == text.length());

            buffer[pos++] = (byte) (s ? 0x00 : 0x01);

            System.arraycopy(data, 0, buffer, pos, data.length);
            pos += data.length;
        }

        return pos;
    }

    /**
     * Writes the fixed 54-byte header record. Its length byte 0x32 is 50, the size minus the four
     * leading bytes, and the fields sum to exactly 54: 4 + 4 + 2 + 16 + 16 + 4 + 4 + 2 + 2.
     */
    private void writeHeader() throws Exception {
        byte[] buffer = new byte[54];
        int pos = 0;

        buffer[pos++] = (byte) 0x96;
        buffer[pos++] = 0x01;

        buffer[pos++] = 0x32;
        pos++;

        System.arraycopy(ByteCodec.int16Bytes(document.fontIndex), 0, buffer, pos, 2);
        // Only two bytes of the font index are written but four are skipped, so the upper two stay
        // zero from the new array.
        pos += 4;

        // Bit layout: bold 0x01, italic 0x02, strikeout 0x04, outline 0x08, shadow 0x10.
        short flags = (short) (document.bold ? 0x01 : 0x00);

        if (document.italic) {
            flags |= 0x2;
        }

        if (document.strikeout) {
            flags |= 0x04;
        }

        if (document.outline) {
            flags |= 0x08;
        }

        if (document.shadow) {
            flags |= 0x10;
        }

        System.arraycopy(ByteCodec.shortBytes(flags), 0, buffer, pos, 2);
        pos += 2;

        System.arraycopy(document.guid1, 0, buffer, pos, 16);
        pos += 16;

        byte[] alt = document.guid2;
        // With no second GUID, the first one is written twice, so the record keeps its fixed size.
        System.arraycopy((alt != null ? alt : document.guid1), 0, buffer, pos, 16);
        pos += 16;

        System.arraycopy(ByteCodec.intToBytes(document.width), 0, buffer, pos, 4);
        pos += 4;

        System.arraycopy(ByteCodec.intToBytes(document.height), 0, buffer, pos, 4);
        pos += 4;

        // Bit 0 is set when strikeout is off, and bit 1 when the document is locked.
        short views = (short) (!document.strikeout ? 0x01 : 0x00);

        if (document.locked) {
            views |= 2;
        }

        System.arraycopy(ByteCodec.shortBytes(views), 0, buffer, pos, 2);
        pos += 2;

        System.arraycopy(ByteCodec.int16Bytes(document.depth), 0, buffer, pos, 2);
        pos += 2;

        out.write(buffer, 0, pos);
    }

    /**
     * Writes four two-byte values in the order first row, last row, first column, last column. The
     * position is a local copy, so callers must add 8 themselves.
     */
    private static void writeRect(CellArea rect, byte[] buffer, int pos) {
        System.arraycopy(ByteCodec.int16Bytes(rect.firstRow), 0, buffer, pos, 2);
        pos += 2;

        System.arraycopy(ByteCodec.int16Bytes(rect.lastRow), 0, buffer, pos, 2);
        pos += 2;

        System.arraycopy(ByteCodec.int16Bytes(rect.firstColumn), 0, buffer, pos, 2);
        pos += 2;

        System.arraycopy(ByteCodec.int16Bytes(rect.lastColumn), 0, buffer, pos, 2);
        pos += 2;
    }

    /**
     * Writes 8 bytes: a two-byte year, then one byte each for month, day, hour, minute and second,
     * then the day of week. A day of week of 0 is written as 7, so the last byte is never zero.
     */
    private static void writeDate(DateValue date, byte[] buffer, int pos) {
        System.arraycopy(ByteCodec.int16Bytes(date.getYear()), 0, buffer, pos, 2);
        pos += 2;

        buffer[pos++] = (byte) date.getMonth();
        buffer[pos++] = (byte) date.getDay();
        buffer[pos++] = (byte) date.getHour();
        buffer[pos++] = (byte) date.getMinute();
        buffer[pos++] = (byte) date.getSecond();

        int day = date.getDayOfWeek();

        buffer[pos++] = (byte) (day != 0 ? day : 0x07);
    }

    /**
     * Writes a fixed 94-byte character record; 0x5A is 90, the size minus its four leading bytes.
     * The name area runs from offset 8 up to the fixed offset 70. Fields after it end at offset
     * 87, and the remaining bytes stay zero because the array is new.
     */
    private void writeCharacter(ColorInfo font) throws Exception {
        byte[] buffer = new byte[94];
        int pos = 0;

        buffer[pos++] = (byte) 0x54;
        buffer[pos++] = (byte) 0x01;

        buffer[pos++] = 0x5A;
        pos++;

        System.arraycopy(ByteCodec.int16Bytes(font.getIndex()),
                0, buffer, pos, 2);
        pos += 2;

        String name = font.getName();
        // The length byte caps the name at 31 characters, so a 40-character name is recorded as
        // 31.
        byte nameLength = (byte) (name.length() > 31 ? name.substring(0, 31).length() : name.length());

        buffer[pos++] = nameLength;
        buffer[pos++] = 0x01;

        byte[] nameBuffer = Encodings.getDefault().encode(font.getName());

        // Copies two encoded bytes per counted character, so this relies on the encoder producing
        // at least that many bytes for the name.
        System.arraycopy(nameBuffer, 0, buffer, pos, 2 * nameLength);

        // The name field has a fixed width; the remaining fields start at offset 70
        pos = 70;

        System.arraycopy(ByteCodec.intToBytes(font.getHeight()),
                0, buffer, pos, 4);
        pos += 4;

        // Bold sets 0x02 and italic sets 0x80 in this four-byte style field.
        System.arraycopy(ByteCodec.intToBytes((font.isBold() ? 2 : 0) | (font.isItalic() ? 0x80 : 0)),
                0, buffer, pos, 4);
        pos += 4;

        System.arraycopy(ByteCodec.int16Bytes(font.getWeight()), 0, buffer, pos, 2);
        pos += 2;

        buffer[pos++] = (byte) font.getFamily();
        pos++;

        // Underline codes 0 to 2 are written unchanged, 3 and 4 map to 0x21 and 0x22, and any
        // other code writes 0.
        switch (font.getUnderline()) {
            case 0:
                buffer[pos++] = 0x00;
                break;

            case 1:
                buffer[pos++] = 0x01;
                break;

            case 2:
                buffer[pos++] = 0x02;
                break;

            case 3:
                buffer[pos++] = 0x21;
                break;

            case 4:
                buffer[pos++] = 0x22;
                break;

            default:
                buffer[pos++] = 0x00;
                break;
        }

        buffer[pos++] = font.pitch;
        buffer[pos++] = (byte) font.getCharset();
        pos++;

        boolean[] linked = new boolean[] {false};

        // The colour is resolved to an index against the workbook's sheets, with 64 and true as
        // fixed arguments; only the low byte of the result is stored.
        buffer[pos++] = (byte) font.getColor().resolveIndex(
                session.getSheets(), 64, true, linked);

        out.write(buffer, 0, 94);
    }

    /**
     * Writes one chunk: the info record, the style-index table, then one record per view item in
     * list order. The kind code picks the writer and the cast, so an item whose kind does not
     * match its class throws ClassCastException. Kinds without a case here, such as 9, write
     * nothing at this level.
     */
    private void writeChunk(ViewState2 record) throws Exception {
        writeInfo(record);
        writeSubrecordTable(record);

        for (int i = 0; i < record.views.getCount(); i++) {
            BaseNode func = record.views.getItem(i);

            switch (func.getKind()) {
                case 3:
                    writeTimer((ConstantValueInfo) func);

                    break;

                case 11:
                    writeScript((LayoutState) func);

                    break;

                case 2:
                    writeFunction((MethodInfo) func);
                    break;

                case 10:
                    writeIcon((RangeEntry) func);
                    break;

                case 8:
                    writeGroup((ClassInfo) func);
                    break;

                case 1:
                    writeDefinition((CellStyle) func);
                    break;

                case 12:
                    writeBitmap((HyperlinkInfo) func);
                    break;

                case 7:
                    writeLabel((ParsedRecord) func);
                    break;

                case 5:
                    writeCipherBlock((GuidEntry) func);
                    break;

                case 6:
                    writeBlob((IndexedEntry) func);
                    break;

                case 0:
                    writeKey((GuidMarker) func);
                    break;
            }
        }
    }

    /**
     * Writes a fixed 32-byte record with length 28: the common base fields, an area, two two-byte
     * values and two trailing bytes left zero. Only pos bytes are sent, so the size relies on
     * writeBase filling exactly the remaining 14 bytes.
     */
    private void writeTimer(ConstantValueInfo anchor) throws Exception {
        byte[] buffer = new byte[32];
        int pos = 0;

        ClassMemberInfo info = new ClassMemberInfo(anchor);
        int len = 28;

        buffer[pos++] = (byte) 0x08;
        buffer[pos++] = (byte) 0x08;

        buffer[pos++] = (byte) len;
        pos++;

        pos = info.writeBase(buffer, pos);

        writeRect(anchor.area, buffer, pos);
        pos += 8;

        System.arraycopy(ByteCodec.int16Bytes(anchor.first),
                0, buffer, pos, 2);
        pos += 2;

        System.arraycopy(ByteCodec.int16Bytes(anchor.second),
                0, buffer, pos, 2);
        pos += 2;

        pos += 2;

        out.write(buffer, 0, pos);
    }

    /**
     * Writes a function record into the shared buffer, patches its length once the variable parts
     * are known, then writes one character record per entry in characters. The character records
     * come after this record because writeCharacter writes straight to out.
     */
    private void writeFunction(MethodInfo info) throws Exception {
        ClassMemberInfo p = new ClassMemberInfo(info);
        int pos = 0;

        buffer[pos++] = (byte) 0x3B;
        buffer[pos++] = (byte) 0x01;
        pos += 2;

        // A zero extra value is replaced with 76 before the base fields are written.
        if (p.extra == 0) {
            p.extra = 76;
        }

        pos = p.writeBase(buffer, pos);

        // Flag layout: the second value's encoded type sits in the low bits and the first value's
        // type is shifted left by 3. Then 0x40 protect, 0x80 locked, 0x100 has primary (0x200 when
        // that primary is null), 0x400 enabled, 0x800 hidden, 0x1000 has secondary (0x2000 when
        // that secondary is null).
        int flags = 0x00;

        if (info.secondValue != null) {
            flags |= ValueTypes.encodeType(info.secondValue.type);
        }

        if (info.firstValue != null) {
            flags |= (ValueTypes.encodeType(info.firstValue.type) << 3);
        }

        if (info.protect) {
            flags |= 0x40;
        }

        if (info.locked) {
            flags |= 0x80;
        }

        if (info.hasPrimary) {
            flags |= 0x100;

            if (info.primary == null) {
                flags |= 0x200;
            }
        }

        if (info.enabled) {
            flags |= 0x400;
        }

        if (info.hidden) {
            flags |= 0x800;
        }

        if (info.hasSecondary) {
            flags |= 0x1000;

            if (info.secondary == null) {
                flags |= 0x2000;
            }
        }

        System.arraycopy(ByteCodec.int16Bytes(flags), 0, buffer, pos, 2);
        pos += 2;

        // Argument counts outside 1..59 are stored as 0, so 0, negative counts and 60 all read
        // back as 0.
        if ((info.argCount > 0) && (info.argCount <= 59)) {
            buffer[pos++] = (byte) info.argCount;
        } else {
            buffer[pos++] = 0x00;
        }

        int options = 0x00;

        if (info.varargs) {
            options |= 1;
        }

        if (info.nativeMethod) {
            options |= 2;
        }

        if (info.deprecated) {
            options |= 4;
        }

        buffer[pos++] = (byte) options;

        System.arraycopy(ByteCodec.int16Bytes(info.rowIndex),
                0, buffer, pos, 2);
        pos += 2;

        System.arraycopy(ByteCodec.shortBytes(info.columnIndex),
                0, buffer, pos, 2);
        pos += 2;

        // This field holds valueSize of the first value, which can differ from the bytes
        // writeValue emits; a 10-byte ByteValue stores 24 here but writes 11.
        int len = valueSize(info.firstValue, false);

        System.arraycopy(ByteCodec.intToBytes(len), 0, buffer, pos, 4);
        pos += 4;

        // The character count is written even though the character records themselves follow only
        // after this record is flushed.
        int count = (info.characters != null) ? info.characters.length : 0;

        System.arraycopy(ByteCodec.int16Bytes(count),
                0, buffer, pos, 2);
        pos += 2;

        // Shape option bytes for primary and then secondary are inlined into this record, each
        // only when present.
        if (info.primary != null) {
            RecordBase shape = new ShapeOptionsRecord(info.primary.state);

            System.arraycopy(shape.getBytes(), 0, buffer, pos,
                    shape.getBytes().length);
            pos += shape.getBytes().length;
        }

        if (info.secondary != null) {
            RecordBase shape = new ShapeOptionsRecord(info.secondary.state);

            System.arraycopy(shape.getBytes(), 0, buffer, pos,
                    shape.getBytes().length);
            pos += shape.getBytes().length;
        }

        if (info.firstValue != null) {
            pos = writeValue(info.firstValue, pos, false);
        }

        if (info.secondValue != null) {
            pos = writeValue(info.secondValue, pos, true);
        }

        // The length is patched last because values may vary in size; for example, a body ending
        // at 100 stores 96. This reads the field buffer, which writeValue may have replaced, so
        // the patch lands in the array that is then written.
        System.arraycopy(ByteCodec.int16Bytes(pos - 4), 0, buffer, 2, 2);

        out.write(buffer, 0, pos);

        if (info.characters != null) {
            for (int i = 0; i < info.characters.length; i++) {
                writeCharacter(info.characters[i]);
            }
        }
    }

    /**
     * Writes a record sized for the compact-encoded name: 53 fixed bytes, 2 trailing bytes and the
     * name bytes. The length is stored as one byte equal to the total minus 4.
     */
    private void writeCipherBlock(GuidEntry note) throws Exception {
        byte[] author = StringCodec.toCompactBytes(note.getName());

        byte[] buffer = new byte[53 + 2 + author.length];
        int pos = 0;

        buffer[pos++] = (byte) 0x1C;
        buffer[pos++] = (byte) 0x00;
        buffer[pos++] = (byte) (buffer.length - 4);
        pos++;

        ClassMemberInfo info = new ClassMemberInfo(note);
        pos = info.writeBase(buffer, pos);

        byte type;

        // Mode 0 maps to type 2 and any other mode to type 1.
        if (note.mode == 0) {
            type = 0x02;
        } else {
            type = 0x01;
        }

        buffer[pos++] = type;
        pos++;

        System.arraycopy(ByteCodec.int16Bytes(note.primaryCode), 0, buffer, pos, 2);
        pos += 2;

        System.arraycopy(ByteCodec.int16Bytes(note.secondaryCode), 0, buffer, pos, 2);
        pos += 2;

        // Hidden sets 0x02, locked 0x80 and active 0x100.
        int flags = !note.hidden ? 0 : 2;

        if (note.locked) {
            flags |= 0x80;
        }

        if (note.active) {
            flags |= 0x100;
        }

        System.arraycopy(ByteCodec.int16Bytes(flags), 0, buffer, pos, 2);
        pos += 2;

        System.arraycopy(note.guid, 0, buffer, pos, 16);
        pos += 16;

        System.arraycopy(ByteCodec.intToBytes(note.offset), 0, buffer, pos, 4);
        pos += 4;

        // Stores the span end minus offset; an end of 300 and an offset of 100 store 200.
        int len = note.end - note.offset;

        System.arraycopy(ByteCodec.intToBytes(len), 0, buffer, pos, 4);
        pos += 4;

        // Unlike the other call sites, this one adds the returned value to pos, treating it as a
        // byte count.
        pos += StringCodec.writeEncodedString(
                buffer, pos, author, note.getName());

        pos += 2;
        out.write(buffer, 0, pos);
    }

    /**
     * Writes a group bracketed by empty blocks: the group record (base, two areas, a code, and the
     * kind 9 children as instructions) and then records for its kind 2 and kind 6 children.
     */
    private void writeGroup(ClassInfo group) throws Exception {
        out.writeBlock(new byte[] {});

        ClassMemberInfo p = new ClassMemberInfo(group);
        int pos = 0;

        buffer[pos++] = 0x40;
        buffer[pos++] = 0x01;
        pos += 2;

        pos = p.writeBase(buffer, pos);
        writeRect(group.firstRange, buffer, pos);
        pos += 8;
        writeRect(group.secondRange, buffer, pos);
        pos += 8;

        System.arraycopy(ByteCodec.int16Bytes(group.code), 0, buffer, pos, 2);
        pos += 2;

        // A first pass keeps only kind 9 children, which are written inline as instructions; other
        // kinds wait for the second pass.
        ArrayList list = new ArrayList();

        if (group.children != null) {
            Iterator e = group.children.iterator();

            while (e.hasNext()) {
                BaseNode func = (BaseNode) e.next();

                if (func.getKind() == 9) {
                    list.add((DateFieldSpec) func);
                }
            }
        }

        // The instruction count is four bytes here, while writeEntries uses two.
        System.arraycopy(ByteCodec.intToBytes(list.size()), 0, buffer, pos, 4);
        pos += 4;

        Iterator e = list.iterator();

        while (e.hasNext()) {
            pos = writeInstruction((DateFieldSpec) e.next(), pos);
        }

        // The length is patched after the instructions because their size depends on each one's
        // text and flags.
        int len = pos - 4;

        System.arraycopy(ByteCodec.int16Bytes(len), 0, buffer, 2, 2);

        // The group record must reach out before the child loop, since writeFunction reuses the
        // same shared buffer from offset 0.
        out.write(buffer, 0, pos);

        // The second pass writes kind 2 and kind 6 children as separate records after the group;
        // children of any other kind, including the kind 9 ones already inlined, are skipped.
        if (group.children != null) {
            e = group.children.iterator();

            while (e.hasNext()) {
                BaseNode func = (BaseNode) e.next();

                switch (func.getKind()) {
                    case 2:
                        writeFunction((MethodInfo) func);
                        break;

                    case 6:
                        writeBlob((IndexedEntry) func);
                        break;
                }
            }
        }

        out.writeBlock(new byte[] {});
    }

    /**
     * Writes a fixed 34-byte record with length 30: the base fields and a 16-byte GUID.
     */
    private void writeKey(GuidMarker record) throws Exception {
        byte[] buffer = new byte[34];
        int pos = 0;

        ClassMemberInfo info = new ClassMemberInfo(record);
        int len = 30;

        buffer[pos++] = (byte) 0xAC;
        buffer[pos++] = (byte) 0x01;

        buffer[pos++] = (byte) len;
        pos++;

        pos = info.writeBase(buffer, pos);

        System.arraycopy(record.guid, 0, buffer, pos, 16);
        pos += 16;

        out.write(buffer, 0, pos);
    }

    /**
     * Sizes the record exactly from its optional parts, then writes a fixed part followed by
     * variable tails. Only the first two bytes of each payload go in the fixed part; the rest is
     * written later, which is why each payload adds its length minus 2 to len.
     */
    private void writeDefinition(CellStyle definition) throws Exception {
        // A nonzero align adds three padding bytes, which is why it reserves 38 instead of 35
        // bytes.
        int size0xB3 = 35 + ((definition.align != 0) ? 3 : 0);

        byte[] faceName = StringCodec.toCompactBytes(definition.fontName);
        // The face name reserves 3 header bytes plus its compact length; a null result reserves
        // only the 3.
        size0xB3 += 3 + (faceName != null ? faceName.length : 0);

        int len = size0xB3;

        if (definition.payload != null) {
            len += (definition.payload.length - 2);
        }

        len += measureString(definition.comment);
        len += measureString(definition.unit);
        len += measureString(definition.pattern);
        len += measureString(definition.title);

        if (definition.trailingPayload != null) {
            len += (definition.trailingPayload.length - 2);
        }

        len += measureString(definition.description);
        len += measureString(definition.format);
        len += measureString(definition.mask);
        len += measureString(definition.footer);

        byte[] buffer = new byte[len];
        int pos = 0;

        buffer[pos++] = (byte) 0x53;
        buffer[pos++] = (byte) 0x01;

        System.arraycopy(ByteCodec.int16Bytes(len - 4),
                0, buffer, pos, 2);
        pos += 2;

        ClassMemberInfo info = new ClassMemberInfo(definition);
        pos = info.writeBase(buffer, pos);

        System.arraycopy(ByteCodec.int16Bytes(definition.order),
                0, buffer, pos, 2);
        pos += 2;

        // The read-only flag sets only the first of two bytes; the second stays zero.
        if (definition.readOnly) {
            buffer[pos] = 0x01;
        }

        pos += 2;

        if (definition.payload != null) {
            System.arraycopy(definition.payload, 0, buffer, pos, 2);
            pos += 2;
        } else {
            buffer[pos++] = 0x00;
            buffer[pos++] = 0x00;
        }

        int options = 0x00;

        int part5 = 0x00;

        // Bit 0 of options is set when any of the first four strings is present; part5 below
        // records which ones.
        if (!StringUtil.isNullOrEmpty(definition.comment)) {
            options |= 0x01;
        }

        if (!StringUtil.isNullOrEmpty(definition.unit)) {
            options |= 0x01;
        }

        if (!StringUtil.isNullOrEmpty(definition.pattern)) {
            options |= 0x01;
        }

        if (!StringUtil.isNullOrEmpty(definition.title)) {
            options |= 0x01;
        }

        // Packs kind2 shifted left by 2, italic in bit 1, the options bit in bit 0 and the level
        // in the high byte. For example, kind2 1, level 2, italic and one present string give 0x04
        // | 0x02 | 0x01 | 0x200 = 0x207.
        int style0 = (byte) ((definition.getKind2() & 0xFF) << 2) |
                (definition.getLevel() & 0xFF) << 8 | (definition.italic ? 0x02 : 0x00) | options;

        System.arraycopy(ByteCodec.int16Bytes(style0),
                0, buffer, pos, 2);
        pos += 2;

        // Bit 0 is wrap; bits 1 to 4 mark comment, unit, pattern and title. With only comment and
        // title present and no wrap, the value is 0x12.
        if (definition.wrap) {
            part5 |= 1;
        }

        if (!StringUtil.isNullOrEmpty(definition.comment)) {
            part5 |= 2;
        }

        if (!StringUtil.isNullOrEmpty(definition.unit)) {
            part5 |= 4;
        }

        if (!StringUtil.isNullOrEmpty(definition.pattern)) {
            part5 |= 8;
        }

        if (!StringUtil.isNullOrEmpty(definition.title)) {
            part5 |= 0x10;
        }

        System.arraycopy(ByteCodec.int16Bytes(part5),
                0, buffer, pos, 2);
        pos += 2;

        if (definition.trailingPayload != null) {
            System.arraycopy(definition.trailingPayload, 0, buffer, pos, 2);
            pos += 2;
        } else {
            buffer[pos++] = 0x00;
            buffer[pos++] = 0x00;
        }

        // Both words are reset so the second group of four strings is flagged independently of the
        // first.
        part5 = 0;
        options = 0x00;

        if (!StringUtil.isNullOrEmpty(definition.description)) {
            options |= 0x01;
        }

        if (!StringUtil.isNullOrEmpty(definition.format)) {
            options |= 0x01;
        }

        if (!StringUtil.isNullOrEmpty(definition.mask)) {
            options |= 0x01;
        }

        if (!StringUtil.isNullOrEmpty(definition.footer)) {
            options |= 0x01;
        }

        // Same packing as the first style word, with mode shifted left 2, underline in bit 1 and
        // priority in the high byte.
        int style1 = (byte) ((definition.getMode() & 0xFF) << 2) | (definition.underline ? 0x02 : 0x00) |
                (definition.getPriority() & 0xFF) << 8 | options;

        System.arraycopy(ByteCodec.int16Bytes(style1),
                0, buffer, pos, 2);
        pos += 2;

        // Bit 0 is shrink; bits 1 to 4 mark description, format, mask and footer.
        if (definition.shrink) {
            part5 |= 1;
        }

        if (!StringUtil.isNullOrEmpty(definition.description)) {
            part5 |= 2;
        }

        if (!StringUtil.isNullOrEmpty(definition.format)) {
            part5 |= 4;
        }

        if (!StringUtil.isNullOrEmpty(definition.mask)) {
            part5 |= 8;
        }

        if (!StringUtil.isNullOrEmpty(definition.footer)) {
            part5 |= 0x10;
        }

        System.arraycopy(ByteCodec.int16Bytes(part5),
                0, buffer, pos, 2);
        pos += 2;

        buffer[pos++] = definition.align;

        if (definition.align != 0) {
            pos += 3;
        }

        // The face name tail follows the align padding; pos advances by the returned count.
        pos += StringCodec.writeEncodedString(buffer, pos,
                faceName, definition.fontName);

        // The payload tails and the strings follow the same order that len was summed in, so the
        // optional parts fit into the allocated size.
        if (definition.payload != null) {
            System.arraycopy(definition.payload, 2, buffer, pos,
                    definition.payload.length - 2);
            pos += definition.payload.length - 2;
        }

        if (!StringUtil.isNullOrEmpty(definition.comment)) {
            pos = writeString(buffer, pos, definition.comment);
        }

        if (!StringUtil.isNullOrEmpty(definition.unit)) {
            pos = writeString(buffer, pos, definition.unit);
        }

        if (!StringUtil.isNullOrEmpty(definition.pattern)) {
            pos = writeString(buffer, pos, definition.pattern);
        }

        if (!StringUtil.isNullOrEmpty(definition.title)) {
            pos = writeString(buffer, pos, definition.title);
        }

        if (definition.trailingPayload != null) {
            System.arraycopy(definition.trailingPayload, 2, buffer, pos,
                    definition.trailingPayload.length - 2);
            pos += definition.trailingPayload.length - 2;
        }

        if (!StringUtil.isNullOrEmpty(definition.description)) {
            pos = writeString(buffer, pos, definition.description);
        }

        if (!StringUtil.isNullOrEmpty(definition.format)) {
            pos = writeString(buffer, pos, definition.format);
        }

        if (!StringUtil.isNullOrEmpty(definition.mask)) {
            pos = writeString(buffer, pos, definition.mask);
        }

        if (!StringUtil.isNullOrEmpty(definition.footer)) {
            pos = writeString(buffer, pos, definition.footer);
        }

        out.write(buffer, 0, pos);
    }

    /**
     * Writes a blob record and, when the owner has shape state, the shape option bytes as a
     * separate write right after it. The size is 22 fixed bytes plus 8 per child plus the shape
     * size; two children and no shape give 38, with a stored length of 34.
     */
    private void writeBlob(IndexedEntry section) throws Exception {
        RecordBase shape = null;

        int size = 22 + ((section.children != null) ?
                (8 * section.children.size()) : 0);

        if ((section.owner != null) && (section.owner.state != null)) {
            shape = new ShapeOptionsRecord(section.owner.state);
            size += shape.getSize();
        }

        byte[] buffer = new byte[size];
        int pos = 0;

        buffer[pos++] = (byte) 0x4A;
        buffer[pos++] = (byte) 0x01;

        System.arraycopy(ByteCodec.int16Bytes(size - 4), 0, buffer, pos, 2);
        pos += 2;

        ClassMemberInfo info = new ClassMemberInfo(section);
        // The extra field is set to the full size plus 2, and the key is bumped by one before the
        // base is written.
        info.extra = size + 2;
        info.key++;

        pos = info.writeBase(buffer, pos);

        // Bit 0 is flagged, bit 1 means there is no shape, and bit 2 is enabled.
        int flags = (section.flagged ? 1 : 0) | (shape != null ? 0 : 2);

        if (section.enabled) {
            flags |= 4;
        }

        buffer[pos++] = (byte) flags;
        pos++;

        // With no children, the two-byte count is skipped and stays zero because the array is new.
        pos = section.children != null ? writeEntries(section.children, buffer, pos) : pos + 2;

        out.write(buffer, 0, pos);

        if (shape != null) {
            out.write(shape.getBytes(), 0, shape.getSize());
        }
    }

    /**
     * Writes a script record followed by its kind 2 and kind 6 children. The empty blocks before
     * and after are emitted only when the child state is non-null and non-empty, so both checks
     * must stay the same for the brackets to pair.
     */
    private void writeScript(LayoutState area) throws Exception {
        if ((area.childState != null) && (area.childState.getCount() != 0)) {
            out.writeBlock(new byte[] {});
        }

        // This is the only call site here that builds the member info with the extra true
        // argument.
        ClassMemberInfo info = new ClassMemberInfo(area, true);
        int pos = 0;

        buffer[pos++] = (byte) 0x37;
        buffer[pos++] = (byte) 0x01;

        pos += 2;

        pos = info.writeBase(buffer, pos);

        buffer[pos++] = (byte) (area.keepTogether ? 1 : 0);
        buffer[pos++] = 0x00;

        writeRect(area.currentBox, buffer, pos);
        pos += 8;

        ArrayList list = null;

        if (area.childState != null) {
            list = new ArrayList();
            Iterator e = area.childState.iterator();

            while (e.hasNext()) {
                BaseNode func = (BaseNode) e.next();

                if (func.getKind() == 9) {
                    list.add((DateFieldSpec) func);
                }
            }
        }

        // A null child state writes a zero instruction count and no instructions.
        System.arraycopy(ByteCodec.intToBytes((list == null) ? 0 : list.size()), 0,
                buffer, pos, 4);
        pos += 4;

        if (list != null) {
            Iterator e = list.iterator();

            while (e.hasNext()) {
                pos = writeInstruction((DateFieldSpec) e.next(), pos);
            }
        }

        int len = pos - 4;

        System.arraycopy(ByteCodec.int16Bytes(len), 0, buffer, 2, 2);

        // The script record is flushed before its children reuse the shared buffer.
        out.write(buffer, 0, pos);

        if (area.childState != null) {
            Iterator e = area.childState.iterator();

            while (e.hasNext()) {
                BaseNode func = (BaseNode) e.next();

                switch (func.getKind()) {
                    case 2:
                        writeFunction((MethodInfo) func);
                        break;

                    case 6:
                        writeBlob((IndexedEntry) func);
                        break;
                }
            }
        }

        if ((area.childState != null) && (area.childState.getCount() != 0)) {
            out.writeBlock(new byte[] {});
        }
    }

    /**
     * Writes a fixed 280-byte record with length 276. The name is written in place and its
     * returned position is ignored, because the whole fixed array is sent whatever the name's
     * length.
     */
    private void writeLabel(ParsedRecord label) throws Exception {
        byte[] buffer = new byte[280];
        int pos = 0;

        ClassMemberInfo info = new ClassMemberInfo(label);

        buffer[pos++] = (byte) 0x4D;
        buffer[pos++] = (byte) 0x01;

        int len = 276;

        System.arraycopy(ByteCodec.int16Bytes(len), 0, buffer, pos, 2);
        pos += 2;

        pos = info.writeBase(buffer, pos);

        System.arraycopy(ByteCodec.int16Bytes(label.depth), 0, buffer, pos, 2);
        // The depth takes two bytes, and two more are skipped and stay zero.
        pos += 4;

        StringCodec.writeString(buffer, pos, label.name);

        out.write(buffer, 0, 280);
    }

    /**
     * The record size depends on the document's font index: 12 gives 46 bytes, holding 16 range
     * bytes, and any other value gives 38 bytes with 8. The length byte is computed from the
     * array, so it reads 42 or 34.
     */
    private void writeIcon(RangeEntry icon) throws Exception {
        byte[] buffer = new byte[38 + ((document.fontIndex == 12) ? 8 : 0)];
        int pos = 0;

        buffer[pos++] = (byte) 0x08;
        buffer[pos++] = 0x08;

        buffer[pos++] = (byte) (buffer.length - 4);
        pos++;

        buffer[pos++] = (byte) 0x08;
        buffer[pos++] = 0x08;

        buffer[pos++] = 0x01;
        pos++;

        if (document.fontIndex == 12) {
            ByteUtil.copyInto(icon.range, buffer, pos);
            pos += 16;
        } else {
            ByteUtil.copyInto(icon.range, buffer, pos);
            pos += 8;
        }

        ClassMemberInfo info = new ClassMemberInfo(icon);
        pos = info.writeBase(buffer, pos);

        System.arraycopy(ByteCodec.intToBytes(icon.count), 0, buffer, pos, 4);
        pos += 4;

        out.write(buffer, 0, pos);
    }

    /**
     * Writes a 532-byte record with length 528: the base fields, then the url and name, each in a
     * fixed 257-byte slot whatever its length.
     */
    private void writeBitmap(HyperlinkInfo shape) throws Exception {
        byte[] buffer = new byte[532];
        int pos = 0;

        ClassMemberInfo info = new ClassMemberInfo(shape);

        buffer[pos++] = (byte) 0x3E;
        buffer[pos++] = 0x01;

        int len = 528;

        System.arraycopy(ByteCodec.int16Bytes(len), 0, buffer, pos, 2);
        pos += 2;

        pos = info.writeBase(buffer, pos);

        StringCodec.writeString(buffer, pos, shape.url);
        pos += 257;

        StringCodec.writeString(buffer, pos, shape.name);
        pos += 257;

        out.write(buffer, 0, pos);
    }

    /**
     * Writes a fixed 166-byte title record; 0xA2 is 162, the size minus the four leading bytes.
     * The row count takes two bytes followed by two zero bytes, and the name is capped at 52
     * characters, so a 60-character name loses its last 8. A null name leaves the name area zero.
     */
    private void writeTitle() throws Exception {
        byte[] buffer = new byte[166];
        int pos = 0;

        buffer[pos++] = (byte) 0x95;
        buffer[pos++] = 0x01;

        buffer[pos++] = (byte) 0xA2;
        pos++;

        int page = document.rowCount;

        System.arraycopy(ByteCodec.int16Bytes(page),
                0, buffer, pos, 2);
        pos += 4;

        String title = document.name;

        if ((title != null) && (title.length() > 52)) {
            title = title.substring(0, 52);
        }

        if (title != null) {
            byte[] faceName = StringCodec.toCompactBytes(title);
            StringCodec.writeEncodedString(buffer, pos, faceName, title);
        }

        out.write(buffer, 0, 166);
    }

    /**
     * Writes the chunk's info record, whose length byte 0x9E is 158. It holds the base fields, the
     * style table's GUID and flags, its name in a 116-byte slot, an 8-byte date and a two-byte
     * count. The name is capped at 54 characters.
     */
    private void writeInfo(ViewState2 record) throws Exception {
        byte[] buffer = new byte[162];
        int pos = 0;

        buffer[pos++] = (byte) 0x38;
        buffer[pos++] = (byte) 0x01;

        buffer[pos++] = (byte) 0x9E;
        pos++;

        ClassMemberInfo info = new ClassMemberInfo(record);
        pos = info.writeBase(buffer, pos);

        StyleTable2 styles = record.styles;

        System.arraycopy(styles.guid, 0, buffer, pos, 16);
        pos += 16;

        System.arraycopy(ByteCodec.int16Bytes(styles.flags),
                0, buffer, pos, 2);
        pos += 2;

        String name = styles.name;

        if ((name != null) && (name.length() > 54)) {
            name = name.substring(0, 54);
        }

        StringCodec.writeEncodedString(buffer, pos,
                StringCodec.toCompactBytes(name), name);
        // The slot width is fixed, so the date always starts 116 bytes after the name, however
        // long the name is.
        pos += 116;

        writeDate(styles.date, buffer, pos);
        pos += 8;

        System.arraycopy(ByteCodec.int16Bytes(styles.count),
                0, buffer, pos, 2);
        pos += 2;

        out.write(buffer, 0, pos);
    }

    /**
     * Writes a fixed 166-byte stamp record. An enabled document sets the first of four bytes to 1.
     * A nonzero size is written as 8 bytes; a zero size writes the current date and time in the
     * same 8 bytes, ending with a zero byte where writeDate would put the day of week.
     */
    private void writeStamp() throws Exception {
        byte[] buffer = new byte[166];
        int pos = 0;

        buffer[pos++] = (byte) 0x94;
        buffer[pos++] = (byte) 0x01;

        buffer[pos++] = (byte) 0xA2;
        pos++;

        if (document.enabled) {
            buffer[pos++] = 0x01;
            pos += 3;
        } else {
            pos += 4;
        }

        long x = document.size;

        if (x != 0) {
            System.arraycopy(ByteCodec.int64Bytes(x), 0, buffer, pos, 8);
            pos += 8;
        } else {
            DateValue date = DateValue.now();

            ValueConverter.writeShort(buffer, pos, (short) date.getYear());
            pos += 2;

            buffer[pos++] = (byte) date.getMonth();
            buffer[pos++] = (byte) date.getDay();
            buffer[pos++] = (byte) date.getHour();
            buffer[pos++] = (byte) date.getMinute();
            buffer[pos++] = (byte) date.getSecond();

            buffer[pos++] = 0x00;
        }

        String summary = document.label;

        // The summary is capped at 54 characters before encoding; a null summary leaves the text
        // area zero.
        if ((summary != null) && (summary.length() > 54)) {
            summary = summary.substring(0, 54);
        }

        if (summary != null) {
            byte[] faceName = StringCodec.toCompactBytes(summary);

            StringCodec.writeEncodedString(buffer, pos, faceName,
                    summary);
        }

        out.write(buffer, 0, 166);
    }

    /**
     * Runs the whole serialization. It rebinds out and allocates a new shared buffer on every
     * call, so no state from an earlier run carries over into the records. The order is fixed:
     * header, title, stamp, then the chunks in index order, then an empty closing block and a
     * flush.
     */
    void writeAll(LittleEndianWriter out) throws Exception {
        this.out = out;
        this.buffer = new byte[8228];

        writeHeader();

        writeTitle();
        writeStamp();

        for (int i = 0; i < document.getCount(); i++) {
            // Every entry of the document is cast to the chunk type; an entry of any other type
            // throws ClassCastException.
            writeChunk((ViewState2) document.get(i));
        }

        out.writeBlock(new byte[] {});
        out.flush();
    }
}
