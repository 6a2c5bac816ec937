/*
 * Turns a stream of opcode-tagged binary records from a ByteReader into BaseNode objects. read()
 * pulls compressed-int opcodes and hands each known one to a reader method, which loads its block
 * into the shared data field and builds a node for context.views; any other record is skipped by
 * its var-int length. Opcodes 405, 407, 409 and 419 open container records, and their readers keep
 * consuming nested records until their own closing opcode (406, 408, 410 and 420). Opcode 505
 * opens an annotation table closed by 506. Every reader overwrites data, opcode and offset, so a
 * method must take what it needs from data before calling another reader. reader and context must
 * be set by read() before any other reader runs.
 */
package app.sheet;

class BinaryAttributeParser {
    /**
     * Supplies resolveColor for value records and is passed to ElementFactory for opcode-62
     * values.
     */
    NodeOptions source;
    /**
     * Taken from the options' workbook; its getSheets() result is handed to parameter records and
     * annotation frames.
     */
    private Workbook pool;
    /**
     * Payload of the most recent block; every reader replaces it, so a nested call invalidates the
     * outer reader's view of it.
     */
    private byte[] data;
    /**
     * Set by read() and used by every other reader, so they only work once read() has started.
     */
    private ByteReader reader;
    /**
     * Set by read(); receives each top-level node.
     */
    private ViewState2 context;
    /**
     * Last opcode read, shared by the nested loops.
     */
    private int opcode;
    /**
     * Length of the last skipped record payload.
     */
    private int offset;

    // maps a stored kind code to the value used for the method record
    static int mapRecordKind(int record) {
        // Codes 1 to 5 map to 6, 1, 4, 2 and 5, and anything else, including 0, maps to 0; for
        // example, stored code 3 gives 4. readMethodInfo only checks whether the result is
        // non-zero.
        switch (record) {
            case 1: return 6;
            case 2: return 1;
            case 3: return 4;
            case 4: return 2;
            case 5: return 5;
            default: return 0;
        }
    }

    BinaryAttributeParser(NodeOptions lang) {
        this.source = lang;
        this.pool = lang.workbook;
    }

    // each parameter record takes 100 bytes
    private int readParameter(ColorInfo r, int off) throws Exception {
        // The name is stored as a 16-bit character count followed by UTF-16LE text in a fixed
        // 64-byte slot. The count is capped at 31 so the 62 text bytes stay inside the slot; a
        // stored count of 40 still decodes only 31 characters.
        r.setFontName(new String(data, off + 2, Math.min(ByteUtil.readShort(data, off), 31) * 2, java.nio.charset.StandardCharsets.UTF_16LE)); off += 64;
        r.setFontHeight(ByteUtil.readInt(data, off)); off += 4;
        // In this flag byte, bit 1 is italic and bit 7 the shared flag; the other three bytes of
        // this 4-byte field are not read.
        r.setItalic((data[off] & 255 & 2) != 0);
        r.setSharedFlag((data[off] & 255 & 128) != 0);
        off += 4;
        r.setWeight(ByteUtil.readShort(data, off)); off += 2;
        // Script byte 1 means superscript and 2 subscript; any other value leaves both unset.
        switch (data[off]) {
        case 1: r.setSuperscript(true); break;
        case 2: r.setSubscript(true); break;
        }
        off += 2;
        // Underline codes 1 to 4 pass through unchanged; any other value leaves underline unset.
        switch (data[off]) {
        case 1: r.setUnderline(1); break;
        case 2: r.setUnderline(2); break;
        case 3: r.setUnderline(3); break;
        case 4: r.setUnderline(4); break;
        }
        off++;
        r.setFamily(data[off]); off++;
        r.setCharset(data[off]); off++;
        // The nine bytes after the charset are not read.
        off += 9;
        // Font-type codes 1 and 2 are swapped on the way in; other codes leave it unset.
        switch (data[off]) {
        case 1: r.setFontType(2); break;
        case 2: r.setFontType(1); break;
        }
        off += 4;

        boolean[] sh = {false};
        // The trailing 8-byte operand closes the record, and the returned offset is where the next
        // parameter starts.
        r.setValue(StreamParser.readOperand(data, off, sh));
        off += 8;
        return off;
    }

    /**
     * Every record block starts with this 14-byte header: id at 0, key at 4, kind at 8, a flag
     * byte at 10 whose bits 0 to 3 give the four flags, one unread byte, and extra at 12. That is
     * why record readers begin their own fields at offset 14.
     */
    static ClassMemberInfo parseFieldInfo(byte[] arr, int off) {
        ClassMemberInfo b = new ClassMemberInfo();
        b.id = ByteUtil.readInt(arr, off); off += 4;
        b.key = ByteUtil.readInt(arr, off); off += 4;
        b.kind = ByteUtil.readShort(arr, off); off += 2;
        b.firstFlag = (arr[off] & 255 & 1) != 0;
        b.secondFlag = (arr[off] & 255 & 2) != 0;
        b.thirdFlag = (arr[off] & 255 & 4) != 0;
        b.fourthFlag = (arr[off] & 255 & 8) != 0;
        off += 2;
        b.extra = ByteUtil.readShort(arr, off);
        return b;
    }

    /**
     * Reads a DateFieldSpec: unsigned 16-bit width at 0, kind byte at 2, flag bits 0 and 1 of byte
     * 3, an area at 9, start and end ints at 25 and 29, and index at 33. Bytes 4 to 8 are not
     * read.
     */
    BaseNode readFileHeader() throws Exception {
        DateFieldSpec a = new DateFieldSpec();
        data = reader.readBlock();

        a.width = ByteUtil.readWord(data, 0) & 0xffff;
        a.kind = data[2];
        a.leading = (data[3] & 255 & 1) != 0;
        a.trailing = (data[3] & 255 & 2) != 0;
        a.spec = ByteUtil.readArea(data, 9);
        a.start = ByteUtil.readInt(data, 25);
        a.end = ByteUtil.readInt(data, 29);
        a.index = ByteUtil.readShort(data, 33);
        // The text at 35 is only read when the leading bit is set; otherwise it stays unset.
        if (a.leading) {
            a.text = ByteUtil.readString(data, 35);
        }
        return a;
    }

    // dispatches records until the end marker (403)
    void read(ByteReader reader, ViewState2 context) throws Exception {
        this.reader = reader;
        this.context = context;
        while (true) {
            // Each iteration reads one opcode, and the loop only exits through 403, so it relies
            // on the stream containing that marker.
            switch (opcode = reader.readCompressedInt()) {
                case 403:
                    // The end marker's own payload is skipped so the reader is left just after it.
                    offset = reader.readVarInt();
                    reader.skip(offset);
                    return;
                case 405:
                    context.views.add(readCodeInfo());
                    break;
                case 407:
                    context.views.add(readClassInfo());
                    break;
                case 409: {
                    BaseNode mm = readMethodInfo();
                    // Method records whose header kind is not 8 come back as null and are dropped.
                    if (mm != null) {
                        context.views.add(mm);
                    }
                    break;
                }
                case 412:
                    context.views.add(readLineNumbers());
                    break;
                case 413:
                    context.views.add(readSourceFile());
                    break;
                case 414:
                    context.views.add(readSignature());
                    break;
                case 415:
                    context.views.add(readClassBody());
                    break;
                case 416:
                    context.views.add(readBlockEntry());
                    break;
                case 418:
                    context.views.add(readPackageInfo());
                    break;
                case 419:
                    context.views.add(readFieldBlock());
                    break;
                case 421:
                    context.views.add(readModuleInfo());
                    break;
                default:
                    // Unknown records, including 404, 406, 408 and 410 at top level, are skipped
                    // by their length prefix so parsing stays aligned.
                    offset = reader.readVarInt();
                    reader.skip(offset);
            }
        }
    }

    /**
     * Reads the common header, two 16-byte areas at 14 and 30, and an unsigned 16-bit code at 46.
     * It then collects nested field blocks (419), file headers (404) and method records (409) as
     * entries until opcode 408. All reads from data happen before the loop because nested readers
     * overwrite it.
     */
    BaseNode readClassInfo() throws Exception {
        ClassInfo a = new ClassInfo();
        data = reader.readBlock();
        ClassMemberInfo b = parseFieldInfo(data, 0);
        b.copyTo(a);
        int off = 14;

        a.firstRange = ByteUtil.readArea(data, off);
        off += 16;
        a.secondRange = ByteUtil.readArea(data, off);

        off += 16;
        a.code = ByteUtil.readWord(data, off) & 0xffff;

        boolean ok = true;
        while (ok) {
            opcode = reader.readCompressedInt();

            switch (opcode) {
                case 419:
                    a.getEntries().add(readFieldBlock());
                    break;
                case 404:
                    a.getEntries().add(readFileHeader());
                    break;
                case 409:
                    BaseNode mm = readMethodInfo();
                    if (mm != null) {
                        a.getEntries().add(mm);
                    }
                    break;
                case 408:
                    // The closing record's payload is skipped so the caller resumes after it.
                    offset = reader.readVarInt();
                    reader.skip(offset);
                    ok = false;
                    break;
                default:
                    offset = reader.readVarInt();
                    reader.skip(offset);
            }
        }
        return a;
    }

    /**
     * Only extra and key are kept from the header; the range sits at 14, and the size int follows
     * its 16 bytes at 30.
     */
    private BaseNode readPackageInfo() {
        RangeEntry a = new RangeEntry();
        ClassMemberInfo b = parseFieldInfo(data = reader.readBlock(), 0);
        a.extra = b.extra;
        a.key = b.key;
        a.range = ByteUtil.readArea(data, 14);
        a.size = ByteUtil.readInt(data, 30);
        return a;
    }

    /**
     * Keeps only the header's extra field, then reads two ints at 14 and 18 and an area at 22.
     */
    BaseNode readModuleInfo() {
        ConstantValueInfo a = new ConstantValueInfo();
        a.extra = parseFieldInfo(data = reader.readBlock(), 0).extra;
        a.first = ByteUtil.readInt(data, 14);
        a.second = ByteUtil.readInt(data, 18);
        a.area = ByteUtil.readArea(data, 22);
        return a;
    }

    /**
     * Builds a GuidEntry from the header extra, two code ints at 14 and 18, mode bits at byte 22,
     * flag bytes 24 and 25, a 16-byte GUID at 26, an offset and a length at 42 and 46, and a name
     * string at 50.
     */
    BaseNode readBlockEntry() throws Exception {
        GuidEntry a = new GuidEntry();
        a.extra = parseFieldInfo(data = reader.readBlock(), 0).extra;
        a.primaryCode = ByteUtil.readInt(data, 14);
        a.secondaryCode = ByteUtil.readInt(data, 18);
        // bit 0 wins over bit 1
        if ((data[22] & 255 & 2) != 0) {
            a.mode = 0;
        }
        if ((data[22] & 255 & 1) != 0) {
            a.mode = 1;
        }
        a.hidden = (data[24] & 255 & 2) != 0;
        a.locked = (data[24] & 255 & 128) != 0;
        a.active = (data[25] & 255 & 1) != 0;
        System.arraycopy(data, 26, a.guid = new byte[16], 0, 16);
        a.offset = ByteUtil.readInt(data, 42);
        // The stored value is a length that is turned into an absolute end; offset 100 with length
        // 20 gives end 120.
        a.end = ByteUtil.readInt(data, 46) + a.offset;
        a.setName(ByteUtil.readString(data, 50));
        return a;
    }

    /**
     * Reads the byte-14 flags (bit 0 flagged, bit 2 enabled), start at 15, limit at 19 and a child
     * list at 23, then consumes nested records until opcode 420.
     */
    BaseNode readFieldBlock() throws Exception {
        IndexedEntry b = new IndexedEntry();
        ClassMemberInfo a = parseFieldInfo(data = reader.readBlock(), 0);
        b.extra = a.extra;
        b.flagged = (data[14] & 255 & 1) != 0;
        b.enabled = (data[14] & 255 & 4) != 0;
        int off = 15;
        b.start = ByteUtil.readInt(data, 15);
        off += 4;

        b.limit = ByteUtil.readInt(data, off);
        // A stored Integer.MAX_VALUE is replaced by 0.
        if (b.limit == Integer.MAX_VALUE) {
            b.limit = 0;
        }
        off += 4;
        b.children = ByteUtil.readList(data, off);

        boolean ok = true;
        while (ok) {
            opcode = reader.readCompressedInt();

            switch (opcode) {
                case 420:
                    offset = reader.readVarInt();
                    reader.skip(offset);
                    ok = false;
                    break;
                case 505:
                    // An annotation table (505) sets the owner; if several appear, the last one
                    // wins.
                    b.owner = readAnnotationTable();
                    break;
                default:
                    offset = reader.readVarInt();
                    reader.skip(offset);
            }
        }
        return b;
    }

    /**
     * Reads the header, a row index at 14, and a column index at 18 narrowed to a short, so only
     * the low 16 bits survive. When the header kind is 8, a flag word, an argument count, a
     * modifier byte and 100-byte parameter records follow. Nested records up to opcode 410 are
     * always consumed so the stream stays aligned, but any other kind returns null.
     */
    BaseNode readMethodInfo() throws Exception {
        MethodInfo a = new MethodInfo();
        ClassMemberInfo b = parseFieldInfo(data = reader.readBlock(), 0);
        b.copyTo(a);
        int off = 14;
        a.rowIndex = ByteUtil.readInt(data, off);
        off += 4;
        a.columnIndex = (short) ByteUtil.readInt(data, off);
        off += 4;

        int kind = 0;
        boolean mm = false;
        if (b.kind == 8) {
            short flags = ByteUtil.readShort(data, off);
            mapRecordKind(flags & 7);
            // Bits 3 to 5 choose the value layout. For example, flags 280 (0x118) give (280 >> 3)
            // & 7 = 3, which maps to 4; 280 also sets bit 8, so hasPrimary is true.
            kind = mapRecordKind((flags >> 3) & 7);

            a.protect = (flags & 64) != 0;
            a.locked = (flags & 128) != 0;
            a.hasPrimary = (flags & 256) != 0;
            // Bit 9 is kept locally; when set, the first annotation table goes to secondary
            // instead of primary.
            mm = (flags & 512) != 0;
            a.enabled = (flags & 1024) != 0;
            a.hidden = (flags & 2048) != 0;
            a.hasSecondary = (flags & 4096) != 0;

            off += 2;

            a.argCount = data[off] & 255; off++;

            a.varargs = (data[off] & 255 & 1) != 0;
            a.nativeMethod = (data[off] & 255 & 2) != 0;
            a.deprecated = (data[off] & 255 & 4) != 0;
            off++;

            // The int at 26 is not kept; the parameter section starts at 30.
            ByteUtil.readInt(data, off);
            off += 4;

            // The parameter section is optional and is only read when at least four bytes remain.
            if (off + 4 <= data.length) {
                // The stored value is a byte length, divided by 100 to count parameters; 250 gives
                // 2, and the leftover 50 bytes are not read.
                int opt = ByteUtil.readInt(data, off) / 100;
                off += 4;
                // The count must fit in the bytes left: with a 300-byte block and off at 34, (300
                // - 34) / 100 = 2 is the largest count accepted. A count below zero also throws.
                if (opt < 0 || opt > (data.length - off) / 100) {
                    throw new IllegalArgumentException("invalid parameter count: " + opt);
                }
                a.characters = new ColorInfo[opt];
                for (int r = 0; r < a.characters.length; r++) {
                    a.characters[r] = new ColorInfo(pool.getSheets(), null, false);
                    off = readParameter(a.characters[r], off);
                }
            }
        }

        // Up to two annotation tables and two values are kept, in stream order.
        RecordM[] tables = new RecordM[2];
        CellValue[] flags = new CellValue[2];
        boolean ok = true;
        int caf = 0, a1 = 0;
        while (ok) {
            opcode = reader.readCompressedInt();

            switch (opcode) {
                case 410:
                    ok = false;
                    offset = reader.readVarInt();
                    reader.skip(offset);
                    break;
                case 505:
                    RecordM v = readAnnotationTable();
                    // Only the first two tables are stored; later ones are read and discarded.
                    if (a1 < 2) {
                        tables[a1] = v;
                        a1++;
                    }
                    break;
                // Value records (opcodes 1 to 6, 8, 9 and 62) all start with an int at 0 that
                // builds the CellValue and a colour code in the low 24 bits of the int at 4,
                // resolved through source. caf counts the stored values, so only the first two are
                // kept. Opcode 1 sets no type and no value.
                case 1: {
                    data = reader.readBlock();
                    if (caf < 2) {
                        caf++;
                        CellValue ai = new CellValue(ByteUtil.readInt(data, 0));
                        int opt = ByteUtil.readInt(data, 4) & 0xFFFFFF;
                        ai.index = source.resolveColor(opt);
                        flags[caf - 1] = ai;
                    }
                    break;
                }
                case 2: {
                    data = reader.readBlock();
                    if (caf < 2) {
                        caf++;
                        CellValue ai = new CellValue(ByteUtil.readInt(data, 0));
                        flags[caf - 1] = ai;
                        int opt = ByteUtil.readInt(data, 4) & 0xFFFFFF;
                        ai.index = source.resolveColor(opt);
                        // Opcode 2 gives type 6 with the int at 8 as its value.
                        ai.type = 6;
                        ai.value = ByteUtil.readInt(data, 8);
                    }
                    break;
                }
                case 3: {
                    data = reader.readBlock();
                    if (caf < 2) {
                        caf++;
                        CellValue ai = new CellValue(ByteUtil.readInt(data, 0));
                        flags[caf - 1] = ai;
                        int opt = ByteUtil.readInt(data, 4) & 0xFFFFFF;
                        ai.index = source.resolveColor(opt);
                        ai.type = 3;
                        // Opcode 3 gives type 3 with the unsigned byte at 8, ranging from 0 to
                        // 255.
                        ai.value = data[8] & 255;
                    }
                    break;
                }
                case 4: {
                    data = reader.readBlock();
                    if (caf < 2) {
                        caf++;
                        CellValue ai = new CellValue(ByteUtil.readInt(data, 0));
                        flags[caf - 1] = ai;
                        int opt = ByteUtil.readInt(data, 4) & 0xFFFFFF;
                        ai.index = source.resolveColor(opt);
                        ai.type = 2;
                        // Opcode 4 gives type 2, and any non-zero byte maps to the true constant.
                        ai.value = data[8] != 0 ? CellConstants.trueValue : CellConstants.falseValue;
                    }
                    break;
                }
                case 5: {
                    data = reader.readBlock();
                    if (caf < 2) {
                        caf++;
                        CellValue ai = new CellValue(ByteUtil.readInt(data, 0));
                        flags[caf - 1] = ai;
                        int opt = ByteUtil.readInt(data, 4) & 0xFFFFFF;
                        ai.index = source.resolveColor(opt);
                        // Opcode 5 gives type 1 with the 64-bit value at 8.
                        ai.type = 1;
                        ai.value = ByteUtil.readLong(data, 8);
                    }
                    break;
                }
                case 6: {
                    data = reader.readBlock();
                    if (caf < 2) {
                        caf++;
                        CellValue ai = new CellValue(ByteUtil.readInt(data, 0));
                        flags[caf - 1] = ai;
                        int opt = ByteUtil.readInt(data, 4) & 0xFFFFFF;
                        ai.index = source.resolveColor(opt);
                        // Opcode 6 gives type 4 with a string at 8.
                        ai.type = 4;
                        ai.value = ByteUtil.readString(data, 8);
                    }
                    break;
                }
                case 8: {
                    data = reader.readBlock();
                    int[] k = {8};

                    // The string is read before the caf check; k[0] after the call, plus 2, is
                    // taken as the start of the trailing bytes.
                    String text = ByteUtil.readStringAt(data, k);
                    int mas = k[0] + 2;

                    if (caf < 2) {
                        caf++;
                        CellValue ai = new CellValue(ByteUtil.readInt(data, 0));
                        flags[caf - 1] = ai;
                        int opt = ByteUtil.readInt(data, 4) & 0xFFFFFF;
                        ai.index = source.resolveColor(opt);
                        ai.type = 5;
                        // The trailing length is the block size minus a 14-byte prefix and two
                        // bytes per character: a 40-byte block with text "abc" gives 40 - 14 - 6 =
                        // 20.
                        int len = data.length - 14 - (text.length() * 2);
                        byte[] tch = new byte[len];
                        System.arraycopy(data, mas, tch, 0, len);
                        // The wrapped ByteValue carries the string as type 4 together with the raw
                        // trailing bytes.
                        ByteValue ok1 = new ByteValue(a.rowIndex, ai.format, tch);
                        ai.value = ok1;
                        ok1.type = 4;
                        ok1.value = text;
                    }
                    break;
                }
                case 9: {
                    data = reader.readBlock();
                    if (caf < 2) {
                        caf++;
                        CellValue ai = new CellValue(ByteUtil.readInt(data, 0));
                        flags[caf - 1] = ai;
                        int opt = ByteUtil.readInt(data, 4) & 0xFFFFFF;
                        ai.index = source.resolveColor(opt);
                        ai.type = 5;
                        // Opcode 9 wraps a ByteValue that holds the long at 8 as type 1 plus the
                        // bytes from offset 18 on; a 30-byte block gives 12 trailing bytes.
                        int len = data.length - 18;
                        byte[] tch = new byte[len];
                        System.arraycopy(data, 18, tch, 0, len);
                        ByteValue ok1 = new ByteValue(a.rowIndex, ai.format, tch);
                        ai.value = ok1;
                        ok1.type = 1;
                        ok1.value = ByteUtil.readLong(data, 8);
                    }
                    break;
                }
                case 62: {
                    data = reader.readBlock();
                    // The run table is built before the caf check, so it is parsed even when the
                    // value is discarded.
                    RunTable element = ElementFactory.execute(data, 8, source);
                    if (caf < 2) {
                        caf++;
                        CellValue ai = new CellValue(ByteUtil.readInt(data, 0));
                        flags[caf - 1] = ai;
                        int opt = ByteUtil.readInt(data, 4) & 0xFFFFFF;
                        ai.index = source.resolveColor(opt);
                        ai.type = 4;
                        ai.value = element;
                    }
                    break;
                }
                default:
                    offset = reader.readVarInt();
                    reader.skip(offset);
                    // Here continue has the same effect as break: the loop goes on to the next
                    // opcode.
                    continue;
            }
        }

        // The kind check comes after the loop so the nested records of a non-8 method are still
        // consumed.
        if (b.kind != 8) {
            return null;
        }

        int am = 0;
        // Tables are assigned in order. With hasPrimary set and bit 9 clear, tables[0] becomes
        // primary and tables[1] secondary; otherwise tables[0] becomes secondary and primary stays
        // unset.
        if (a.hasPrimary && !mm) {
            a.primary = tables[0];
            am++;
        }

        a.secondary = tables[am];
        am = 0;

        // Values follow the same pattern: a non-zero layout kind puts flags[0] in firstValue and
        // flags[1] in secondValue, while kind 0 puts flags[0] in secondValue. Slots that no record
        // filled stay null.
        if (kind != 0) {
            a.firstValue = flags[am];
            am++;
        }
        a.secondValue = flags[am];
        return a;
    }

    /**
     * Called right after opcode 505; it first skips that record's own payload, then reads nested
     * records until 506. Each 507 builds a fresh RecordM from a frame, so the last one wins, and
     * null is returned when none appears. The 506 closer's length and payload are skipped after
     * the loop.
     */
    private RecordM readAnnotationTable() throws Exception {
        RecordM a = null;
        offset = reader.readVarInt();
        reader.skip(offset);
        boolean ok = true;
        while (ok) {
            opcode = reader.readCompressedInt();
            switch (opcode) {
                case 507: {
                    a = new RecordM();
                    data = reader.readBlock();
                    LocalPair m = StreamParser.readFrame(data, 0, this.pool.getSheets());
                    a.state = m.style;
                    a.flagged = m.flag;
                    break;
                }
                case 506:
                    ok = false;
                    break;
                default:
                    offset = reader.readVarInt();
                    reader.skip(offset);
            }
        }
        offset = reader.readVarInt();
        reader.skip(offset);
        return a;
    }

    // copies two consecutive length-prefixed sections
    private static byte[] copyBlock(byte[] arr, int off) {
        int i = ByteUtil.readInt(arr, off);
        // i is the first section's length, and the second section's length sits just after that
        // section, so the total is 4 + i + 4 + second. With i = 10 and a second length of 6, the
        // copy is 24 bytes starting at off.
        int len = i + 8 + ByteUtil.readInt(arr, off + i + 4);
        byte[] g = new byte[len];
        System.arraycopy(arr, off, g, 0, len);
        return g;
    }

    /**
     * Reads a ClassDescriptor from one block: the header key and flags, alternate when kind is 34,
     * a style code at 14, and two parallel settings groups at bytes 19 to 22 and 25 to 28. A title
     * at 37 follows, then each group's copied block and five strings.
     */
    BaseNode readClassBody() throws Exception {
        ClassDescriptor a = new ClassDescriptor();
        data = reader.readBlock();

        ClassMemberInfo b = parseFieldInfo(data, 0);
        a.key = b.key;
        a.firstFlag = b.firstFlag;
        a.secondFlag = b.secondFlag;
        a.alternate = b.kind == 34;

        a.styleCode = ByteUtil.readShort(data, 14);

        a.firstBit = (data[16] & 255 & 1) != 0;
        a.secondBit = (data[16] & 255 & 2) != 0;
        a.firstMarked = (data[19] & 255 & 2) != 0;
        // The upper six bits of byte 19 are the level and bit 1 is the marked flag; 0x0E gives
        // marked with level 3.
        a.setFirstLevel((byte) ((data[19] & 255) >> 2));
        a.setFirstCode(data[20]);
        a.firstEnabled = (ByteUtil.readShort(data, 21) & 1) != 0;

        a.secondMarked = (data[25] & 255 & 2) != 0;
        a.setSecondLevel((byte) ((data[25] & 255) >> 2));
        a.setSecondCode(data[26]);
        a.secondEnabled = (ByteUtil.readShort(data, 27) & 1) != 0;

        int off = 37;
        a.title = ByteUtil.readString(data, off);
        // A string takes a 4-byte prefix plus two bytes per character, so a 5-character title
        // moves off by 14.
        off += (4 + ((a.title.length()) * 2));

        a.firstBlock = copyBlock(data, off);
        // The copied block's length moves off past both of its sections.
        off += a.firstBlock.length;
        a.firstName = ByteUtil.readString(data, off);
        // A null string advances off by only its 4-byte prefix.
        off += 4; if (a.firstName != null) { off += a.firstName.length() * 2; }
        a.firstCaption = ByteUtil.readString(data, off);
        off += 4; if (a.firstCaption != null) { off += a.firstCaption.length() * 2; }
        a.firstHint = ByteUtil.readString(data, off);
        off += 4; if (a.firstHint != null) { off += a.firstHint.length() * 2; }
        a.firstMessage = ByteUtil.readString(data, off);
        off += 4; if (a.firstMessage != null) { off += a.firstMessage.length() * 2; }
        a.firstDetail = ByteUtil.readString(data, off);
        off += 4; if (a.firstDetail != null) { off += a.firstDetail.length() * 2; }

        // The second group repeats the same layout from where the first ended.
        a.secondBlock = copyBlock(data, off);
        off += a.secondBlock.length;
        a.secondName = ByteUtil.readString(data, off);
        off += 4; if (a.secondName != null) { off += a.secondName.length() * 2; }
        a.secondCaption = ByteUtil.readString(data, off);
        off += 4; if (a.secondCaption != null) { off += a.secondCaption.length() * 2; }
        a.secondHint = ByteUtil.readString(data, off);
        off += 4; if (a.secondHint != null) { off += a.secondHint.length() * 2; }
        a.secondMessage = ByteUtil.readString(data, off);
        off += 4; if (a.secondMessage != null) { off += a.secondMessage.length() * 2; }
        a.secondDetail = ByteUtil.readString(data, off);
        off += 4; if (a.secondDetail != null) { off += a.secondDetail.length() * 2; }
        return a;
    }

    /**
     * Reads a LayoutState: the header fields, the keep-together bit 0 of byte 14 and an area at
     * 15. It then collects nested field blocks, file headers and method records until opcode 406.
     */
    BaseNode readCodeInfo() throws Exception {
		LayoutState a = new LayoutState();

		ClassMemberInfo b = parseFieldInfo(data = reader.readBlock(), 0);
		a.key = b.key;
		a.firstFlag = b.firstFlag;
		a.secondFlag = b.secondFlag;
		a.extra = b.extra;
		// Header kinds 0 to 3 map in reverse to column indexes 5 to 2, so kind 1 gives 4; any
		// other kind leaves it unset.
		switch (b.kind) {
            case 0: a.columnIndex = 5; break;
            case 1: a.columnIndex = 4; break;
            case 2: a.columnIndex = 3; break;
            case 3: a.columnIndex = 2; break;
        }

        int off = 14;
		a.keepTogether = (data[off] & 255 & 1) != 0;
		off++;
		a.currentBox = ByteUtil.readArea(data, off);

        boolean ok = true;
        while (ok) {
            opcode = reader.readCompressedInt();

            switch (opcode) {
                case 419:
                    a.getChildState().add(readFieldBlock());
                    break;
                case 404:
                    a.getChildState().add(readFileHeader());
                    break;
                case 409:
                    BaseNode mm = readMethodInfo();
                    if (mm != null) {
                        a.getChildState().add(mm);
                    }
                    break;
                case 406:
                    ok = false;
                    offset = reader.readVarInt();
                    reader.skip(offset);
                    break;
                default:
                    offset = reader.readVarInt();
                    reader.skip(offset);
            }
        }
		return a;
    }

    /**
     * Reads two consecutive strings: url at 14, then name right after it, past its 4-byte prefix
     * and two bytes per character.
     */
    BaseNode readSourceFile() throws Exception {
        HyperlinkInfo a = new HyperlinkInfo();
        ClassMemberInfo b = parseFieldInfo(data = reader.readBlock(), 0);
        a.key = b.key;
        a.firstFlag = b.firstFlag;
        a.secondFlag = b.secondFlag;
        a.extra = b.extra;
        int off = 14;
        a.url = ByteUtil.readString(data, off);
        off += (4 + a.url.length() * 2);
        a.name = ByteUtil.readString(data, off);
        off += (4 + a.name.length() * 2);
        return a;
    }

    /**
     * Header kind 44 selects variant 1 and any other kind variant 0; the 16 bytes at 14 are copied
     * as the GUID.
     */
    BaseNode readLineNumbers() {
        GuidMarker a = new GuidMarker();
        int ai = parseFieldInfo(data = reader.readBlock(), 0).kind;
        if (ai == 44) {
            a.variant = 1;
        } else {
            a.variant = 0;
        }
        int off = 14;
        a.guid = new byte[16];
        System.arraycopy(data, off, a.guid, 0, a.guid.length);
        return a;
    }

    /**
     * Reads an unsigned 16-bit depth at 14 and a name string at 16, after the header fields.
     */
    BaseNode readSignature() throws Exception {
        ParsedRecord a = new ParsedRecord();
        ClassMemberInfo b = parseFieldInfo(data = reader.readBlock(), 0);
        a.key = b.key;
        a.firstFlag = b.firstFlag;
        a.secondFlag = b.secondFlag;
        a.extra = b.extra;
        int off = 14;
        a.depth = ByteUtil.readWord(data, off) & 0xffff;
        off += 2;
        a.name = ByteUtil.readString(data, off);
        return a;
    }
}
