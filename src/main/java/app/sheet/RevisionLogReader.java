/*
 * Reads a revision log stream record by record, each record a two-byte opcode, a two-byte length
 * and a body, and fills the RevisionHeader taken from the context. read dispatches on the opcode
 * until 0xa: a 0x138 record starts a new ViewState2 and makes it current, most other known records
 * become a node appended to that view's list, 0x194 to 0x196 fill header fields, and unknown
 * records are skipped by their length. readChunk loads each body into the shared buffer that the
 * parsers index by fixed offsets, and inBlock carries a nested-block start from read into the next
 * 0x140 or 0x137 parser.
 */
package app.sheet;

import app.sheet.ByteCodec;
import app.util.ValueConverter;
import java.util.ArrayList;
import app.sheet.BlobBuffer;

class RevisionLogReader
{
    private Workbook3 context;
    private BinaryStreamReader stream;
    private FormulaTokenReader decoder;
    /**
     * The view the record parsers append to; null until the first 0x138 record, so view-level
     * records need such a record ahead of them.
     */
    private ViewState2 currentNode;
    private RevisionHeader header;

    /**
     * Two-byte work area through which every stream.readShort call reads opcodes and lengths.
     */
    private byte[] scratch;
    /**
     * Length of the last record loaded or skipped; readers mask it with 0xffff to use it as 0 to
     * 65535.
     */
    private int length;
    /**
     * Set by a 0x14e or 0x150 record; the next readTable or readAlias then takes in the nested
     * records that follow and clears it at the block's end record.
     */
    private boolean inBlock = false;
    /**
     * Body of the current record, or null for an empty one; each readChunk replaces it.
     */
    private byte[] buffer;
    /**
     * Last opcode read; readSegment and readPrimaryHeader look at it before putting it back.
     */
    private int lastOpcode;

    RevisionLogReader(BinaryStreamReader stream, Workbook3 context)
    {
        this.stream = stream;
        this.scratch = new byte[2];
        this.context = context;
        // Header fields and views read from the log go into this object of the context.
        this.header = context.getOrCreateVbaProject();
        this.decoder = new FormulaTokenReader();
        this.decoder.hasTrailer = true;
    }

    /**
     * Reads a flag and a cell style starting at offset and returns the offset just past the style,
     * as PivotTableParser.applyCellStyle reports it; the flag is bit 4 of the byte four places
     * after offset.
     */
    private int readAttribute(int offset, RecordM attribute) throws Exception
    {
        attribute.flagged = (this.buffer[offset + 4] & 0xff & 4) != 0;
        WorkbookCellStyle cellData = new WorkbookCellStyle(this.context);
        int next = PivotTableParser.applyCellStyle(this.context, this.buffer, offset, cellData);
        attribute.state = cellData;
        return next;
    }

    /**
     * Reads a two-byte count followed by that many eight-byte areas (first row, last row, first
     * column, last column) and returns the offset after the last one read. It stops once the next
     * area's start reaches the array's end, so a count of 2 at offset 16 reads areas at 18 and 26
     * and returns 34.
     */
    private static int readEntries(byte[] bytes, int offset, ArrayList list)
    {
        int len = ByteCodec.readShort(bytes, offset);
        int current = offset + 2;
        for (int i = 0; i < len && current < bytes.length; i++)
        {
            CellArea cellArea = new CellArea();
            cellArea.firstRow = ByteCodec.readShort(bytes, current);
            cellArea.lastRow = ByteCodec.readShort(bytes, current + 2);
            cellArea.firstColumn = ByteCodec.readShort(bytes, current + 4);
            cellArea.lastColumn = ByteCodec.readShort(bytes, current + 6);
            BlobBuffer.add(list, cellArea);
            current += 8;
        }
        return current;
    }

    /**
     * Reads an eight-byte area: rows as shorts at 0 and 2, columns as single bytes at 4 and 6, so
     * only columns 0 to 255 come through and the bytes at 5 and 7 are not read.
     */
    private static CellArea readRange(byte[] bytes, int offset)
    {
        CellArea cellArea = new CellArea();
        cellArea.firstRow = ByteCodec.readShort(bytes, offset);
        cellArea.lastRow = ByteCodec.readShort(bytes, offset + 2);
        cellArea.firstColumn = bytes[offset + 4] & 0xff;
        cellArea.lastColumn = bytes[offset + 6] & 0xff;
        return cellArea;
    }

    /**
     * Reads one element at cursor[0] and leaves cursor[0] just past it. The layout is four bytes,
     * a two-byte width, a kind byte, a flag byte (1 leading text, 2 trailing), five more bytes for
     * kind 24 only, an eight-byte area, then either three shorts or an index, a flag byte and a
     * string. For an element at 36 of another kind, the kind is at 42, the area at 44 and the tail
     * at 52.
     */
    private BaseNode readElement(int[] cursor)
    {
        DateFieldSpec in = new DateFieldSpec();
        int pos = cursor[0];
        // Width is read at pos + 4 before pos moves, so it is the two bytes after the first four.
        in.width = ByteCodec.readUnsignedShort(this.buffer, pos + 4) & 0xffff;
        pos += 4;
        pos += 2;
        in.kind = this.buffer[pos];
        pos++;
        in.leading = (this.buffer[pos] & 0xff & 1) != 0;
        in.trailing = (this.buffer[pos] & 0xff & 2) != 0;
        pos++;
        if (in.kind == 24)
        {
            pos += 5;
        }

        // Only the low five bits choose the area form: 4 and 0x1a hold a single cell (a row short
        // and a column byte), 5 and 0x1b a full range; other kinds leave spec unset.
        switch ((in.kind & 0xff & 0x1f))
        {
            case 0x4:
            case 0x1a:
                short val = ByteCodec.readShort(this.buffer, pos);
                in.start = val;
                int val2 = this.buffer[pos + 2] & 0xff;
                in.end = val2;
                in.spec = CellArea.create(val, val2, val, val2);
                break;

            case 0x5:
            case 0x1b:
                CellArea cellArea = readRange(this.buffer, pos);
                in.spec = cellArea;
                break;
        }
        // The area slot is eight bytes whatever the kind, so pos moves past it even when nothing
        // was read there.
        pos += 8;
        if (!in.leading)
        {
            // Without leading text, start and end are read again here, replacing the cell position
            // set for kinds 4 and 0x1a.
            in.index = ByteCodec.readShort(this.buffer, pos);
            in.start = ByteCodec.readShort(this.buffer, pos + 2);
            in.end = ByteCodec.readShort(this.buffer, pos + 4);
            pos += 6;
        }
        else
        {
            in.index = ByteCodec.readShort(this.buffer, pos);
            pos += 2;
            in.flag = this.buffer[pos];
            // The string starts right after the flag byte when the flag is zero, otherwise three
            // bytes further on; readStringAt then moves cursor past the string.
            cursor[0] = pos + (in.flag == 0 ? 1 : 4);
            in.text = StringCodec.readStringAt(this.buffer, cursor);
            pos = cursor[0];
        }
        cursor[0] = pos;
        return in;
    }

    /**
     * Fills font from an optional 0x154 record: the name with charset at byte 2 and length at byte
     * 3, height at 66, bold (bit 2) and italic (0x80) at 70, weight at 74, underline or strikeout
     * at 76, an underline style 1 to 4 at 78, family at 79, charset again at 80 and a colour index
     * at 81. Values at 76 and 78 outside those cases leave the font's setting untouched.
     */
    private void readPrimaryHeader(ColorInfo font) throws Exception
    {
        this.lastOpcode = this.stream.readShort(this.scratch);
        // Put the opcode back when the next record is not a 0x154 record.
        if ((this.lastOpcode & 0xffff) != 0x154)
        {
            this.stream.seekEnd(-2);
            return;
        }
        this.readChunk();
        int val = ByteCodec.readShort(this.buffer, 0);
        int charset = this.buffer[2] & 0xff;
        // This local hides the length field, which keeps the record's length; decodeRun is given
        // whether this stored byte is zero, not the byte itself.
        int length = this.buffer[3];
        String name = StringCodec.decodeRun(this.buffer, 4, length == 0, charset);
        font.setFontName(name);
        int height = ByteCodec.readInt(this.buffer, 66);
        font.setFontHeight(height);
        boolean bold = (this.buffer[70] & 0xff & 2) != 0;
        font.setBold(bold);
        boolean italic = (this.buffer[70] & 0xff & 0x80) != 0;
        font.setItalic(italic);
        short sig = ByteCodec.readShort(this.buffer, 74);
        font.setWeight(sig);
        switch (this.buffer[76])
        {
            case 0x1:
                font.setUnderline(true);
                break;

            case 0x2:
                font.setStrikeout(true);
                break;
        }
        switch (this.buffer[78])
        {
            case 0x1:
                font.setUnderlineStyle(1);
                break;

            case 0x2:
                font.setUnderlineStyle(2);
                break;

            case 0x3:
                font.setUnderlineStyle(3);
                break;

            case 0x4:
                font.setUnderlineStyle(4);
                break;
        }
        byte family = this.buffer[79];
        font.setFamily(family);
        byte charSet = this.buffer[80];
        font.setCharset(charSet);
        short colorRef = ByteCodec.readShort(this.buffer, 81);
        font.setColorIndex(colorRef);
    }

    /**
     * Copies formula tokens for keeping: the decoder skips token by token from offset, bounded by
     * offset + size, and the copy takes the bytes up to where it stopped, behind a two-byte prefix
     * holding size. Callers advance by the copy's length minus 2, so the decoder's stopping point,
     * not size, sets how far they move; with the decoder ending 9 bytes on, the copy is 11 bytes
     * and the caller moves 9.
     */
    private byte[] copyChunk(byte[] source, int offset, int size)
    {
        this.decoder.init(source, offset, offset + size);
        // All the work is in the condition; the loop ends when the decoder has no more bytes or
        // skipToken returns false.
        while (this.decoder.hasMore() && this.decoder.skipToken())
        {
        }

        int size2 = this.decoder.position() - offset + 2;
        byte[] result = new byte[size2];
        ValueConverter.writeShort(result, 0, (short)size);
        System.arraycopy(source, offset, result, 2, size2 - 2);
        return result;
    }

    /**
     * Parses a 0x140 record into a ClassInfo: field info from byte 0, ranges at 14 and 22, a code
     * at 30, an element count at 32 and the elements from 36. Elements stop early when they reach
     * the end of the buffer, whatever the count says.
     */
    private BaseNode readTable() throws Exception
    {
        ClassInfo in = new ClassInfo();
        this.readChunk();
        ClassMemberInfo recordInfo = BinaryAttributeParser.parseFieldInfo(this.buffer, 0);
        recordInfo.applyToClass(in);
        CellArea range = readRange(this.buffer, 14);
        in.firstRange = range;
        range = readRange(this.buffer, 22);
        in.secondRange = range;
        short val = ByteCodec.readShort(this.buffer, 30);
        in.code = val;
        int count = ByteCodec.readInt(this.buffer, 32);
        int pos = 36;
        for (int i = 0; i < count && pos < this.buffer.length; i++)
        {
            int[] cursor = { pos };
            BaseNode element = this.readElement(cursor);
            in.getEntries().add(element);
            pos = cursor[0];
        }
        // Inside a nested block the records that follow belong to this table: segments (0x13b) and
        // indexed entries (0x14a) join its entries, other records are skipped by length, and 0x14f
        // ends the block, its body skipped and inBlock cleared.
        if (this.inBlock)
        {
            while (true)
            {
                this.lastOpcode = this.stream.readShort(this.scratch);
                switch (this.lastOpcode)
                {
                    case 0x13b:
                        BaseNode keyDesc = this.readSegment();
                        in.getEntries().add(keyDesc);
                        break;

                    case 0x14a:
                        BaseNode column = this.readIndexed();
                        in.getEntries().add(column);
                        break;

                    case 0x14f:
                        this.inBlock = false;
                        this.length = this.stream.readShort(this.scratch);
                        this.stream.seekEnd(this.length & 0xffff);
                        return in;
                    default:
                        this.length = this.stream.readShort(this.scratch);
                        this.stream.seekEnd(this.length & 0xffff);
                        break;
                }
            }
        }
        return in;
    }

    /**
     * Copies sixteen bytes from offset, the size of the GUID fields read here.
     */
    private static byte[] readBytes16(byte[] bytes, int offset)
    {
        byte[] result = new byte[16];
        System.arraycopy(bytes, offset, result, 0, 16);
        return result;
    }

    /**
     * Parses a 0x137 record into a LayoutState in the same shape as readTable: field info, a
     * keep-together bit at byte 14, a range at 16, an element count at 24 and elements from 28,
     * then, inside a block, nested records up to a 0x151 end record.
     */
    private BaseNode readAlias() throws Exception
    {
        LayoutState layout = new LayoutState();
        this.readChunk();
        ClassMemberInfo recordInfo = BinaryAttributeParser.parseFieldInfo(this.buffer, 0);
        layout.lineWidth = recordInfo.id;
        layout.firstOnPage = recordInfo.firstFlag;
        layout.breakBefore = recordInfo.secondFlag;
        layout.lineHeight = recordInfo.key;
        // Kinds 0 to 3 map to column indexes 5 down to 2 (5 minus the kind); any other kind leaves
        // columnIndex as the new LayoutState has it.
        switch (recordInfo.kind)
        {
            case 0:
                layout.columnIndex = 5;
                break;

            case 1:
                layout.columnIndex = 4;
                break;

            case 2:
                layout.columnIndex = 3;
                break;

            case 3:
                layout.columnIndex = 2;
                break;
        }
        boolean keepTogether = (this.buffer[14] & 0xff & 1) != 0;
        layout.keepTogether = keepTogether;
        CellArea range = readRange(this.buffer, 16);
        layout.currentBox = range;
        int val = ByteCodec.readInt(this.buffer, 24);
        int pos = 28;
        for (int i = 0; i < val && pos < this.buffer.length; i++)
        {
            int[] cursor = { pos };
            BaseNode element = this.readElement(cursor);
            layout.getChildState().add(element);
            pos = cursor[0];
        }
        if (this.inBlock)
        {
            while (true)
            {
                this.lastOpcode = this.stream.readShort(this.scratch);
                switch (this.lastOpcode)
                {
                    case 0x13b:
                        layout.getChildState().add(this.readSegment());
                        break;

                    case 0x14a:
                        layout.getChildState().add(this.readIndexed());
                        break;

                    case 0x151:
                        this.inBlock = false;
                        this.length = this.stream.readShort(this.scratch);
                        this.stream.seekEnd(this.length & 0xffff);
                        return layout;
                    default:
                        this.length = this.stream.readShort(this.scratch);
                        this.stream.seekEnd(this.length & 0xffff);
                        break;
                }
            }
        }
        return layout;
    }

    /**
     * Parses a 0x13b record and its continuations into a MethodInfo. Flags at 14 hold the second
     * value's kind in bits 0 to 2 and the first's in bits 3 to 5, plus attribute bits; a style
     * attribute may follow at 28 for each side, then the first value (only when the int at 22 is
     * positive), then the second value, then as many 0x154 font records as the short at 26 says.
     */
    private BaseNode readSegment() throws Exception
    {
        MethodInfo methodInfo = new MethodInfo();
        this.readChunk();
        ArrayList bufferList = new ArrayList();
        BlobBuffer.add(bufferList, this.buffer);
        // Continuation records (0x3c) carry the rest of the data.
        while (true)
        {
            // Each 0x3c record is read whole into the list; the first record that is not one has
            // its opcode put back for the caller's next read.
            this.lastOpcode = this.stream.readShort(this.scratch);
            if ((this.lastOpcode & 0xffff) != 0x3c)
            {
                break;
            }
            this.readChunk();
            BlobBuffer.add(bufferList, this.buffer);
        }
        this.stream.seekEnd(-2);
        // readChunk has overwritten buffer with the last continuation, so the first chunk is
        // restored before its fixed offsets are read.
        this.buffer = (byte[])bufferList.get(0);
        ClassMemberInfo recordInfo = BinaryAttributeParser.parseFieldInfo(this.buffer, 0);
        recordInfo.applyToMethod(methodInfo);
        // Example: flags 0x0112 give a double second value (bits 0 to 2 are 2), a double first
        // value when the int at 22 is positive ((0x112 >> 3) & 7 is 2), and hasPrimary (0x100).
        int flags = ByteCodec.readShort(this.buffer, 14);
        boolean hidden = (flags & 0x40) != 0;
        methodInfo.protect = hidden;
        boolean locked = (flags & 0x80) != 0;
        methodInfo.locked = locked;
        boolean visible = (flags & 0x100) != 0;
        methodInfo.hasPrimary = visible;
        boolean hasProtected = (flags & 0x200) != 0;
        boolean printable = (flags & 0x400) != 0;
        methodInfo.enabled = printable;
        boolean protectedFlag = (flags & 0x800) != 0;
        methodInfo.hidden = protectedFlag;
        boolean global = (flags & 0x1000) != 0;
        methodInfo.hasSecondary = global;
        boolean hasGlobal = (flags & 0x2000) != 0;
        methodInfo.argCount = this.buffer[16] & 0xff;
        boolean autoFilter = (this.buffer[17] & 0xff & 1) != 0;
        methodInfo.varargs = autoFilter;
        boolean printTitles = (this.buffer[17] & 0xff & 2) != 0;
        methodInfo.nativeMethod = printTitles;
        boolean defaultFlag = (this.buffer[17] & 0xff & 4) != 0;
        methodInfo.deprecated = defaultFlag;
        int align = this.buffer[17];
        short row = ByteCodec.readShort(this.buffer, 18);
        methodInfo.rowIndex = row;
        short col = ByteCodec.readShort(this.buffer, 20);
        methodInfo.columnIndex = col;
        int offset = ByteCodec.readInt(this.buffer, 22);
        int maxValueLen = ByteCodec.readShort(this.buffer, 26);
        int pos = 28;
        // Bit 0x200 suppresses the primary attribute and 0x2000 the secondary even when their
        // has-flags are set; each attribute read moves pos past it, so the primary has to be read
        // first.
        if (methodInfo.hasPrimary && !hasProtected)
        {
            methodInfo.primary = new RecordM();
            pos = this.readAttribute(pos, methodInfo.primary);
        }
        if (methodInfo.hasSecondary && !hasGlobal)
        {
            methodInfo.secondary = new RecordM();
            pos = this.readAttribute(pos, methodInfo.secondary);
        }
        // How far the first formula consumed the chunk list, so a second formula starts after it;
        // stays 0 when the first value is not a formula.
        int formulaConsumed = 0;
        if (offset > 0)
        {
            int val19 = (flags >> 3) & 7;
            switch (val19)
            {
                case 1:
                    methodInfo.firstValue = new CellValue(methodInfo.columnIndex);
                    methodInfo.firstValue.type = 6;
                    int intValue = ByteCodec.readInt(this.buffer, pos);
                    methodInfo.firstValue.value = Integer.valueOf(intValue);
                    pos += 4;
                    break;

                case 2:
                    methodInfo.firstValue = new CellValue(methodInfo.columnIndex);
                    methodInfo.firstValue.type = 1;
                    methodInfo.firstValue.value = ByteCodec.readDouble(this.buffer, pos);
                    pos += 8;
                    break;

                case 3:
                    methodInfo.firstValue = new CellValue(methodInfo.columnIndex);
                    methodInfo.firstValue.type = 4;
                    SharedFormulaParser formulaInfo = new SharedFormulaParser(bufferList, this.context);
                    methodInfo.firstValue.value = formulaInfo.parseFormula(0, this.buffer, pos);
                    // The formula parser may have moved into a continuation chunk, so buffer and
                    // pos follow its data and offset for the fields after the formula.
                    this.buffer = formulaInfo.data;
                    formulaConsumed = formulaInfo.consumed;
                    pos = formulaInfo.offset;
                    break;

                // Two bytes: a zero first byte gives type 3 with the second byte as number; any
                // other gives type 2, true only when the second byte is 1.
                case 4:
                    methodInfo.firstValue = new CellValue(methodInfo.columnIndex);
                    boolean isNumber = this.buffer[pos] == 0;
                    if (isNumber)
                    {
                        methodInfo.firstValue.type = 3;
                        int lvl = this.buffer[pos + 1] & 0xff;
                        methodInfo.firstValue.value = Integer.valueOf(lvl);
                    }
                    else
                    {
                        methodInfo.firstValue.type = 2;
                        boolean str = this.buffer[pos + 1] == 1;
                        methodInfo.firstValue.value = str ? CellConstants.trueValue : CellConstants.falseValue;
                    }
                    pos += 2;
                    break;

                case 5:
                    methodInfo.firstValue = new CellValue(methodInfo.columnIndex);
                    // A token length of 0 leaves the value without a type or content; either way
                    // one more byte after the tokens is passed over.
                    int tokenLength = ByteCodec.readShort(this.buffer, pos);
                    pos += 2;
                    if (tokenLength > 0)
                    {
                        byte[] bytes = this.copyChunk(this.buffer, pos, tokenLength);
                        pos += bytes.length - 2;
                        methodInfo.firstValue.type = 5;
                        ByteValue text = new ByteValue(methodInfo.rowIndex, methodInfo.columnIndex, bytes);
                        methodInfo.firstValue.value = text;
                    }
                    pos++;
                    break;
            }
        }

        // The second value is read the same way as the first, but pos is not moved past it, since
        // the font records that come next are read from the stream, not from this buffer.
        switch ((flags & 7))
        {
            case 1:
                methodInfo.secondValue = new CellValue(methodInfo.columnIndex);
                methodInfo.secondValue.type = 6;
                int intValue = ByteCodec.readInt(this.buffer, pos);
                methodInfo.secondValue.value = Integer.valueOf(intValue);
                break;

            case 2:
                methodInfo.secondValue = new CellValue(methodInfo.columnIndex);
                methodInfo.secondValue.type = 1;
                methodInfo.secondValue.value = ByteCodec.readDouble(this.buffer, pos);
                break;

            case 3:
                methodInfo.secondValue = new CellValue(methodInfo.columnIndex);
                methodInfo.secondValue.type = 4;
                SharedFormulaParser formulaInfo = new SharedFormulaParser(bufferList, this.context);
                // Starts where the first formula left off in the chunk list.
                methodInfo.secondValue.value = formulaInfo.parseFormula(formulaConsumed, this.buffer, pos);
                this.buffer = formulaInfo.data;
                break;

            case 4:
                methodInfo.secondValue = new CellValue(methodInfo.columnIndex);
                boolean isNumber = this.buffer[pos] == 0;
                if (isNumber)
                {
                    methodInfo.secondValue.type = 3;
                    int lvl = this.buffer[pos + 1] & 0xff;
                    methodInfo.secondValue.value = Integer.valueOf(lvl);
                }
                else
                {
                    methodInfo.secondValue.type = 2;
                    boolean str = this.buffer[pos + 1] == 1;
                    methodInfo.secondValue.value = str ? CellConstants.trueValue : CellConstants.falseValue;
                }
                break;

            case 5:
                methodInfo.secondValue = new CellValue(methodInfo.columnIndex);
                int tokenLength = ByteCodec.readShort(this.buffer, pos);
                pos += 2;
                if (tokenLength > 0)
                {
                    byte[] bytes = this.copyChunk(this.buffer, pos, tokenLength);
                    methodInfo.secondValue.type = 5;
                    ByteValue text = new ByteValue(methodInfo.rowIndex, methodInfo.columnIndex, bytes);
                    methodInfo.secondValue.value = text;
                }
                break;
        }
        // Each entry reads its own 0x154 record from the stream; when the next record is something
        // else, the entry keeps the values its ColorInfo was made with.
        if (maxValueLen > 0)
        {
            methodInfo.characters = new ColorInfo[maxValueLen];
            for (int i = 0; i < maxValueLen; i++)
            {
                methodInfo.characters[i] = new ColorInfo(this.context, null, false);
                this.readPrimaryHeader(methodInfo.characters[i]);
            }
        }
        return methodInfo;
    }

    /**
     * Parses a 0x808 record into a RangeEntry. Its range is read from byte 4 in the short
     * eight-byte form when the header's height is 12 and as a sixteen-byte range otherwise, so the
     * field info follows at 12 or 20 and the size, 14 bytes later, at 26 or 34. The header's 0x196
     * record has to be read first for this choice to apply.
     */
    private BaseNode readPair() throws Exception
    {
        RangeEntry entry = new RangeEntry();
        this.readChunk();
        int pos = 4 + ((this.header.height == 12) ? 8 : 16);
        if (this.header.height == 12)
        {
            CellArea range = readRange(this.buffer, 4);
            entry.range = range;
        }
        else
        {
            CellArea range = ByteUtil.readRange(this.buffer, 4);
            entry.range = range;
        }
        ClassMemberInfo recordInfo = BinaryAttributeParser.parseFieldInfo(this.buffer, pos);
        entry.lastIndex = recordInfo.key;
        entry.count = recordInfo.id;
        pos += 14;
        int size = ByteCodec.readInt(this.buffer, pos);
        entry.size = size;
        return entry;
    }

    /**
     * Parses a 0x14b record: the key from the field info, a range at 14 and two shorts at 22 and
     * 24.
     */
    private BaseNode readMetrics() throws Exception
    {
        ConstantValueInfo metrics = new ConstantValueInfo();
        this.readChunk();
        ClassMemberInfo recordInfo = BinaryAttributeParser.parseFieldInfo(this.buffer, 0);
        metrics.key = recordInfo.key;
        CellArea range = readRange(this.buffer, 14);
        metrics.area = range;
        short val = ByteCodec.readShort(this.buffer, 22);
        metrics.first = val;
        short size = ByteCodec.readShort(this.buffer, 24);
        metrics.second = size;
        return metrics;
    }

    /**
     * Parses a 0x14a record: level is the field key less one, byte 14 holds the flags, areas
     * follow from 16, and, unless the 2 bit of byte 14 is set, a style attribute follows the
     * areas. The attribute's end offset is dropped as nothing is read after it.
     */
    private BaseNode readIndexed() throws Exception
    {
        IndexedEntry entry = new IndexedEntry();
        this.readChunk();
        ClassMemberInfo recordInfo = BinaryAttributeParser.parseFieldInfo(this.buffer, 0);
        entry.level = recordInfo.key - 1;
        boolean enabled = (this.buffer[14] & 0xff & 1) != 0;
        entry.flagged = enabled;
        boolean flagB = (this.buffer[14] & 0xff & 2) != 0;
        boolean flagC = (this.buffer[14] & 0xff & 4) != 0;
        entry.enabled = flagC;
        int pos = 16;
        ArrayList children = new ArrayList();
        pos = readEntries(this.buffer, pos, children);
        entry.children = children;
        if (!flagB)
        {
            RecordM attribute = new RecordM();
            entry.owner = attribute;
            this.readAttribute(pos, entry.owner);
        }
        return entry;
    }

    /**
     * Parses a 0x14d record: field info, an unsigned short at 14 as depth and the name from 18,
     * with bytes 16 and 17 passed over.
     */
    private BaseNode readDescriptor() throws Exception
    {
        ParsedRecord record = new ParsedRecord();
        this.readChunk();
        ClassMemberInfo recordInfo = BinaryAttributeParser.parseFieldInfo(this.buffer, 0);
        record.width = recordInfo.id;
        record.visible = recordInfo.firstFlag;
        record.enabled = recordInfo.secondFlag;
        record.height = recordInfo.key;
        int fontSize = ByteCodec.readUnsignedShort(this.buffer, 14) & 0xffff;
        record.depth = fontSize;
        String name = StringCodec.readString(this.buffer, 18);
        record.name = name;
        return record;
    }

    /**
     * Parses a 0x152 record; only the field info is kept.
     */
    private BaseNode readLink() throws Exception
    {
        CodeSection section = new CodeSection();
        this.readChunk();
        ClassMemberInfo recordInfo = BinaryAttributeParser.parseFieldInfo(this.buffer, 0);
        section.owner = recordInfo.id;
        section.index = recordInfo.firstFlag;
        section.enabled = recordInfo.secondFlag;
        section.level = recordInfo.key;
        return section;
    }

    /**
     * Parses a 0x153 record into a CellStyle. Fixed fields fill bytes 14 to 30; the shorts at 18
     * and 24 are lengths of token payloads, and the shorts at 22 and 28 hold bits saying which
     * optional strings are present. The variable part is read in a fixed order: font name, first
     * payload, comment, unit, pattern, title, second payload, description, format, mask, footer.
     * Each piece starts where the one before ended, so reordering the reads shifts every later
     * offset.
     */
    private BaseNode readStyle() throws Exception
    {
        CellStyle style = new CellStyle();
        this.readChunk();
        ClassMemberInfo recordInfo = BinaryAttributeParser.parseFieldInfo(this.buffer, 0);
        style.size = recordInfo.id;
        style.locked = recordInfo.firstFlag;
        style.hidden = recordInfo.secondFlag;
        boolean enabled = recordInfo.kind == 34;
        style.enabled = enabled;
        short order = ByteCodec.readShort(this.buffer, 14);
        style.order = order;
        boolean readOnly = (this.buffer[16] & 0xff & 1) != 0;
        style.readOnly = readOnly;
        boolean bold = (this.buffer[16] & 0xff & 2) != 0;
        style.bold = bold;
        int wrapFlags = ByteCodec.readShort(this.buffer, 18);
        int val = this.buffer[20];
        boolean italic = (this.buffer[20] & 0xff & 2) != 0;
        style.italic = italic;
        // Bits 2 to 7 of byte 20 give the kind; bit 1 is italic.
        byte kind = (byte)((this.buffer[20] & 0xff) >> 2);
        style.setKind(kind);
        style.setLevel(this.buffer[21]);
        int wrapDisabled = ByteCodec.readShort(this.buffer, 22);
        boolean wrap = (wrapDisabled & 1) != 0;
        style.wrap = wrap;
        int commentFlags = ByteCodec.readShort(this.buffer, 24);
        int val4 = this.buffer[26];
        boolean underline = (this.buffer[26] & 0xff & 2) != 0;
        style.underline = underline;
        byte mode = (byte)((this.buffer[26] & 0xff) >> 2);
        style.setMode(mode);
        style.setPriority(this.buffer[27]);
        int shrinkFlags = ByteCodec.readShort(this.buffer, 28);
        boolean shrink = (shrinkFlags & 1) != 0;
        style.shrink = shrink;
        byte align = this.buffer[30];
        style.align = align;
        int[] fontNameCursor = { 34 };
        // The font name starts at 31 when the align byte is 0, at 34 otherwise.
        if (align == 0)
        {
            fontNameCursor = new int[] { 31 };
        }
        String fontName = StringCodec.readStringAt(this.buffer, fontNameCursor);
        style.fontName = fontName;
        int pos = fontNameCursor[0];
        if (wrapFlags > 0)
        {
            byte[] bytes = this.copyChunk(this.buffer, pos, wrapFlags);
            style.payload = bytes;
        }
        // Advances by the copied bytes less their two-byte length prefix; with no payload pos
        // stays where it was.
        pos = (style.payload != null) ? pos + (style.payload.length - 2) : pos;

        if ((wrapDisabled & 2) != 0)
        {
            int[] commentCursor = { pos };
            String comment = StringCodec.readStringAt(this.buffer, commentCursor);
            style.comment = comment;
            pos = commentCursor[0];
        }
        if ((wrapDisabled & 4) != 0)
        {
            int[] unitCursor = { pos };
            String unit = StringCodec.readStringAt(this.buffer, unitCursor);
            style.unit = unit;
            pos = unitCursor[0];
        }
        if ((wrapDisabled & 8) != 0)
        {
            int[] patternCursor = { pos };
            String pattern = StringCodec.readStringAt(this.buffer, patternCursor);
            style.pattern = pattern;
            pos = patternCursor[0];
        }
        if ((wrapDisabled & 16) != 0)
        {
            int[] titleCursor = { pos };
            String title = StringCodec.readStringAt(this.buffer, titleCursor);
            style.title = title;
            pos = titleCursor[0];
        }
        if (commentFlags > 0)
        {
            byte[] bytes = this.copyChunk(this.buffer, pos, commentFlags);
            style.trailingPayload = bytes;
        }
        pos = (style.trailingPayload != null) ? pos + (style.trailingPayload.length - 2) : pos;
        if ((shrinkFlags & 2) != 0)
        {
            int[] descriptionCursor = { pos };
            String description = StringCodec.readStringAt(this.buffer, descriptionCursor);
            style.description = description;
            pos = descriptionCursor[0];
        }
        if ((shrinkFlags & 4) != 0)
        {
            int[] formatCursor = { pos };
            String format = StringCodec.readStringAt(this.buffer, formatCursor);
            style.format = format;
            pos = formatCursor[0];
        }
        if ((shrinkFlags & 8) != 0)
        {
            int[] maskCursor = { pos };
            String mask = StringCodec.readStringAt(this.buffer, maskCursor);
            style.mask = mask;
            pos = maskCursor[0];
        }
        if ((shrinkFlags & 16) != 0)
        {
            int[] footerCursor = { pos };
            String footer = StringCodec.readStringAt(this.buffer, footerCursor);
            style.footer = footer;
            pos = footerCursor[0];
        }
        return style;
    }

    /**
     * Parses a 0x1c record: mode from byte 14 (bit 1 gives 1 and wins over the 2 bit, which gives
     * 0; neither leaves the default), two codes at 16 and 18, flag bytes 20 and 21, a GUID at 22,
     * an offset at 38, a length at 42 and the name from 46.
     */
    private BaseNode readGuidEntry() throws Exception
    {
        GuidEntry entry = new GuidEntry();
        this.readChunk();
        entry.extra = BinaryAttributeParser.parseFieldInfo(this.buffer, 0).extra;
        if ((this.buffer[14] & 0xff & 2) != 0)
        {
            entry.mode = 0;
        }
        if ((this.buffer[14] & 0xff & 1) != 0)
        {
            entry.mode = 1;
        }
        entry.primaryCode = ByteCodec.readShort(this.buffer, 16);
        entry.secondaryCode = ByteCodec.readShort(this.buffer, 18);
        entry.hidden = (this.buffer[20] & 0xff & 2) != 0;
        entry.locked = (this.buffer[20] & 0xff & 0x80) != 0;
        entry.active = (this.buffer[21] & 0xff & 1) != 0;
        entry.guid = readBytes16(this.buffer, 22);
        entry.offset = ByteCodec.readInt(this.buffer, 38);
        // end is kept as an absolute position: offset 100 with length 20 gives 120.
        entry.end = ByteCodec.readInt(this.buffer, 42) + entry.offset;
        entry.setName(StringCodec.readString(this.buffer, 46));
        return entry;
    }

    /**
     * Parses a 0x1ac record: variant 1 only for kind 44, 0 for any other kind, and the GUID at 14.
     */
    private BaseNode readGuidMarker() throws Exception
    {
        GuidMarker marker = new GuidMarker();
        this.readChunk();
        int type = BinaryAttributeParser.parseFieldInfo(this.buffer, 0).kind;
        if (type != 43 && type == 44)
        {
            marker.variant = 1;
        }
        else
        {
            marker.variant = 0;
        }
        marker.guid = readBytes16(this.buffer, 14);
        return marker;
    }

    /**
     * Parses a 0x13e record: field info, the URL from 14 and the name from the fixed offset 271,
     * whatever the URL's length.
     */
    private BaseNode readMapping() throws Exception
    {
        HyperlinkInfo link = new HyperlinkInfo();
        this.readChunk();
        ClassMemberInfo recordInfo = BinaryAttributeParser.parseFieldInfo(this.buffer, 0);
        link.startIndex = recordInfo.id;
        link.locked = recordInfo.firstFlag;
        link.newWindow = recordInfo.secondFlag;
        link.endIndex = recordInfo.key;
        String url = StringCodec.readString(this.buffer, 14);
        link.url = url;
        int pos = 271;
        String name = StringCodec.readString(this.buffer, pos);
        link.name = name;
        return link;
    }

    /**
     * Starts a new view for a 0x138 record: it is attached to the header and becomes currentNode,
     * so every view-level record after it lands in this view until the next 0x138. Its style table
     * takes a GUID at 14, flags at 30, a name at 32, a date at 148 and a count at 156.
     */
    private void readCoreTable() throws Exception
    {
        this.readChunk();
        StyleTable2 table;
        this.currentNode = new ViewState2(this.header);
        this.header.attachView(this.currentNode);
        BinaryAttributeParser.parseFieldInfo(this.buffer, 0);
        table = this.currentNode.styles;
        byte[] bytes = readBytes16(this.buffer, 14);
        table.guid = bytes;
        table.flags = ByteCodec.readShort(this.buffer, 30);
        String name = StringCodec.readString(this.buffer, 32);
        table.name = name;
        table.date = RecordParser.readHeader(this.buffer, 148);
        table.count = ByteCodec.readShort(this.buffer, 156);
    }

    /**
     * Reads a 0x13d record as a run of shorts into the current view's index table, one entry per
     * two bytes; an odd last byte is left out, so length 7 gives three entries from offsets 0, 2
     * and 4, and length 0 an empty array. Needs a 0x138 record before it.
     */
    private void readIndexTable() throws Exception
    {
        this.readChunk();
        StyleTable2 table = this.currentNode.styles;
        table.indices = new int[(this.length & 0xffff) / 2];
        for (int i = 0; i + 1 < (this.length & 0xffff); i = i + 2)
        {
            int val = ByteCodec.readShort(this.buffer, i);
            table.indices[i / 2] = val;
        }
    }

    /**
     * Fills the header from a 0x196 record: a font index at 0, style bits in byte 4, two GUIDs at
     * 6 and 22, width and height at 38 and 42, a flag byte at 46 and a depth at 48. The height
     * read here decides how later 0x808 records lay out their range.
     */
    private void readMetadata() throws Exception
    {
        this.readChunk();
        this.header.fontIndex = ByteCodec.readShort(this.buffer, 0);
        boolean bold = (this.buffer[4] & 0xff & 1) != 0;
        this.header.bold = bold;
        boolean italic = (this.buffer[4] & 0xff & 2) != 0;
        this.header.italic = italic;
        boolean strike = (this.buffer[4] & 0xff & 4) != 0;
        this.header.strikeout = strike;
        boolean outline = (this.buffer[4] & 0xff & 8) != 0;
        this.header.outline = outline;
        boolean shadow = (this.buffer[4] & 0xff & 16) != 0;
        this.header.shadow = shadow;
        byte[] into = readBytes16(this.buffer, 6);
        this.header.guid1 = into;
        into = readBytes16(this.buffer, 22);
        this.header.guid2 = into;
        int width = ByteCodec.readInt(this.buffer, 38);
        this.header.width = width;
        int height = ByteCodec.readInt(this.buffer, 42);
        this.header.height = height;
        this.header.strikeout = (this.buffer[46] & 0xff & 1) == 0;
        boolean locked = (this.buffer[46] & 0xff & 2) != 0;
        this.header.locked = locked;
        this.header.depth = ByteCodec.readShort(this.buffer, 48);
    }

    /**
     * A 0x195 record: a row count at 0 and the name from 4.
     */
    private void readCounts() throws Exception
    {
        this.readChunk();
        int count = ByteCodec.readInt(this.buffer, 0);
        this.header.rowCount = count;
        String name = StringCodec.readString(this.buffer, 4);
        this.header.name = name;
    }

    /**
     * A 0x194 record: an enabled byte at 0, a size at 4 and the label from 12.
     */
    private void readTail() throws Exception
    {
        this.readChunk();
        boolean enabled = this.buffer[0] != 0;
        this.header.enabled = enabled;
        this.header.size = ByteCodec.readIntValue(this.buffer, 4);
        String label = StringCodec.readString(this.buffer, 12);
        this.header.label = label;
    }

    /**
     * Reads the length that follows an opcode and then that many body bytes into a new buffer; a
     * zero length sets buffer to null, so a parser that indexes into it needs a non-empty body.
     * The length field keeps the value for readIndexTable.
     */
    private void readChunk() throws Exception
    {
        this.length = this.stream.readShort(this.scratch);
        if ((this.length & 0xffff) != 0)
        {
            this.buffer = new byte[this.length & 0xffff];
            this.stream.readChunk(this.buffer);
        }
        else
        {
            this.buffer = null;
        }
    }

    void read() throws Exception
    {
        while (true)
        {
            this.lastOpcode = this.stream.readShort(this.scratch);
            switch (this.lastOpcode)
            {
                case 0xa:
                    return;

                // View-level records like this one append to currentNode, which a 0x138 record
                // must have set first.
                case 0x1c:
                    BaseNode guidEntry = this.readGuidEntry();
                    this.currentNode.views.add(guidEntry);
                    break;

                case 0x137:
                    BaseNode alias = this.readAlias();
                    this.currentNode.views.add(alias);
                    break;

                case 0x138:
                    this.readCoreTable();
                    break;

                case 0x13b:
                    BaseNode keyDesc = this.readSegment();
                    this.currentNode.views.add(keyDesc);
                    break;

                case 0x13d:
                    this.readIndexTable();
                    break;

                case 0x13e:
                    BaseNode mapping = this.readMapping();
                    this.currentNode.views.add(mapping);
                    break;

                case 0x140:
                    BaseNode docState = this.readTable();
                    this.currentNode.views.add(docState);
                    break;

                case 0x14a:
                    BaseNode indexed = this.readIndexed();
                    this.currentNode.views.add(indexed);
                    break;

                case 0x14b:
                    BaseNode metrics = this.readMetrics();
                    this.currentNode.views.add(metrics);
                    break;

                case 0x14d:
                    BaseNode descriptor = this.readDescriptor();
                    this.currentNode.views.add(descriptor);
                    break;

                // Start of a nested block: its body is skipped and the next 0x140 or 0x137 record
                // takes in the records inside the block.
                case 0x14e:
                case 0x150:
                    this.length = this.stream.readShort(this.scratch);
                    this.stream.seekEnd(this.length & 0xffff);
                    this.inBlock = true;
                    break;

                case 0x152:
                    BaseNode link = this.readLink();
                    this.currentNode.views.add(link);
                    break;

                case 0x153:
                    BaseNode style = this.readStyle();
                    this.currentNode.views.add(style);
                    break;

                case 0x194:
                    this.readTail();
                    break;

                case 0x195:
                    this.readCounts();
                    break;

                case 0x196:
                    this.readMetadata();
                    break;

                case 0x1ac:
                    BaseNode marker = this.readGuidMarker();
                    this.currentNode.views.add(marker);
                    break;

                case 0x808:
                    BaseNode pair = this.readPair();
                    this.currentNode.views.add(pair);
                    break;

                // Unknown records are skipped by their length so the next opcode lines up.
                default:
                    this.length = this.stream.readShort(this.scratch);
                    this.stream.seekEnd(this.length & 0xffff);
                    break;
            }
        }
    }
}
