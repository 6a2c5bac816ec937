/*
 * Serializes one drawable item and its member into a BiffRecordBuffer as a sequence of records,
 * each opened with writeHeader and closed with flush. writeTo drives the full sequence from
 * classDef and member: a type header, a member table followed by its split-name and per-property
 * constant records, the raw image bytes, record info, the member header, then the layout attribute
 * with one column record per primary entry. writeBody is a separate path that takes a member
 * directly, looks through every sheet's drawables for a qualified name, and writes one record of
 * flags, chunked strings, properties and a tagged payload. The shared out, member and version
 * fields carry state between the helper methods.
 */
package app.sheet;

class ClassFileWriter {
    private Workbook pool;
    private BiffRecordBuffer out;
    private DrawableItem classDef;
    private MemberInfo member;
    /**
     * Compared as an unsigned byte: at 4 or more writeMethod adds a last column, and at 3 or more
     * writeCodeAttribute adds four zero bytes, so the default 3 gets only the latter.
     */
    private byte version = 3;
    /**
     * Shared by chunkCount and writeSplitName, so the piece counts announced in writeMemberTable
     * match the number of name records written afterwards.
     */
    private static int chunkSize = 203;
    /**
     * Per-piece limit passed to writeChunked by every caller; it starts equal to chunkSize.
     */
    private int stringLimit = 203;

    ClassFileWriter(Workbook pool, DrawableItem classDef, BiffRecordBuffer out, byte version) {
        this.classDef = classDef;
        this.pool = pool;
        this.out = out;
        // writeTo and its helpers read member, so it is resolved here from the style table using
        // the item's index.
        this.member = pool.getStyles().getMember(classDef.getIndex());
        this.version = version;
    }

    /**
     * Leaves classDef and member unset; writeBody assigns member itself and does not read
     * classDef, while writeTo needs both fields.
     */
    ClassFileWriter(Workbook pool, BiffRecordBuffer out) {
        this.pool = pool;
        this.out = out;
    }

    /**
     * Ceiling division by chunkSize: 406 characters give 2, 407 give 3, and an empty string gives
     * 0.
     */
    private static int chunkCount(String s) {
        int n = s.length();
        return n / chunkSize + (n % chunkSize == 0 ? 0 : 1);
    }

    /**
     * Writes a 4-byte total length and then pieces of at most limit characters each; an input that
     * StringCodec counts as empty writes only the zero length. With 450 characters and limit 203
     * the output is 450, then pieces of 203, 203 and 44.
     */
    private void writeChunked(String s, int limit) {
        if (StringCodec.isEmpty(s)) {
            out.writeInt(0, 4);
            return;
        }
        out.writeInt(s.length(), 4);
        int i = 0;
        while (i < s.length()) {
            int e = i + limit;
            // Because the test is >=, a length that is an exact multiple ends through this branch:
            // with 406 characters the second piece is substring(203) and the loop stops.
            if (e >= s.length()) {
                out.writeString(s.substring(i));
                break;
            }
            out.writeString(s.substring(i, e));
            i = e;
        }
    }

    /**
     * Writes a property as its chunked name, a one-byte marker (0 for value type 1, else 1), a pad
     * byte, 2-byte index and read-only words, then a body. TypeCodes code 14 selects a double, 3 a
     * boolean, 9 a 4-byte int, and a null value or any other code a formatted string.
     */
    private void writeNamedValue(NamedProperty v) {
        int hasName = 0, flags = 0, dw3 = 0;
        writeChunked(v.name, stringLimit);
        int t = v.getValueType();
        if (t == 1) {
            StringCodec.isEmpty(v.getText());
        } else {
            hasName = 1;
            if (v.getValue() == null) {
                flags = 2;
            } else {
                switch (TypeCodes.codeFor(v.getValue().getClass())) {
                    case 14:
                        flags = 1;
                        break;
                    case 3:
                        dw3 = ((Boolean) v.getValue()).booleanValue() ? 1 : 0;
                        flags = 4;
                        break;
                    case 9:
                        flags = 2048;
                        break;
                    default:
                        flags = 2;
                        break;
                }
            }
        }
        out.writeByte((byte) hasName);
        out.writePadding(1);
        out.writeInt(v.index, 2);
        out.writeInt(v.readOnly ? 1 : 0, 2);
        // Apart from the chunked text case, every body starts with 8 bytes: a double, an int plus
        // 4 pad bytes, a byte plus 7 pad bytes, or 8 pad bytes before the string.
        if (v.kind == 1) {
            writeChunked(v.getText(), stringLimit);
        } else if (flags == 1) {
            out.writeDouble((Double) v.value);
        } else if (flags == 2048) {
            out.writeInt((Integer) v.value, 4);
            out.writePadding(4);
        } else if (flags == 4) {
            // The boolean is stored inverted, so true writes 0 and false writes 1.
            out.writeByte((byte) (dw3 ^ 1));
            out.writePadding(7);
        } else {
            out.writePadding(8);
            out.writeString(v.value == null ? "" : ValueMath.format(v.getValue()));
        }
    }

    /**
     * Writes one column record; the outline level is shifted into bit 3 and up, so level 2 adds
     * 16, and levels above 255 would reach the 0x800 best-fit bit.
     */
    private void writeMethod(ColumnRecord m) throws Exception {
        out.writeHeader(2055);
        out.writeInt(2055, 4);
        int f = m.isHidden() ? 1 : 0;
        if (m.isCollapsed()) f |= 2;
        if (m.isCustomWidth()) f |= 4;
        f |= m.getOutlineLevel() << 3;
        if (m.isBestFit()) f |= 0x800;
        if (m.isPhonetic()) f |= 0x2000;
        if (m.isLocked()) f |= 0x8000;
        out.writeInt(f, 4);
        out.writeInt(m.first, 4);
        if ((version & 0xFF) >= 4) {
            // A last column of -1 stands for a single column, so first is written again.
            out.writeInt(m.last == -1 ? m.first : m.last, 4);
        }
        out.writeString(m.title);
        out.flush();
    }

    // When embedded, the record header and flush are left to the enclosing record.
    private void writeField(boolean embedded) throws Exception {
        // Both callers reach this only when member.type is 6, which is what makes this cast hold.
        LocaleSettings ls = (LocaleSettings) member;
        if (!embedded) out.writeHeader(2053);
        out.writeInt(2053, 4);
        // Bit 0 is always set and hidden adds bit 1; mode 1 adds 4 and mode 2 adds 8. For example,
        // visible, mode 1 and clipped give 1|4|16, plus bit 15 and the code-page index shifted
        // left by 5.
        int f = ls.isHidden() ? 3 : 1;
        switch (ls.getMode()) {
            case 1:
                f |= 4;
                break;
            case 2:
                f |= 8;
                ls.setMode(2);
                break;
        }
        if (ls.isClipped()) f |= 16;
        f |= 1 << 15;
        f |= LocaleSettings.codePageToIndex(ls.codePage) << 5;
        out.writeInt(f, 4);
        out.writeInt(ls.version, 4);
        int b = ls.isLocked() ? 1 : 0;
        if (ls.isBold()) b |= 2;
        if (ls.isItalic()) b |= 4;
        if (ls.isUnderline()) b |= 8;
        if (ls.isDirty()) b |= 16;
        if (ls.isStrike()) b |= 32;
        out.writeInt(b, 4);
        // A missing extras list counts as zero; the count precedes the two separator bytes, and
        // each entry then writes a 4-byte start and end pair.
        int count = ls.extras == null ? 0 : ls.extras.getCount();
        out.writeInt(count, 4);
        out.writeByte((byte) ls.decimalSeparator);
        out.writeByte((byte) ls.listSeparator);
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                RangeEntry entry = ls.getExtras().getEntry(i);
                out.writeInt(entry.start, 4);
                out.writeInt(entry.end, 4);
            }
        }
        out.writeString(ls.text);
        if (!embedded) out.flush();
    }

    /**
     * Orientations 0 and 1 keep their values, 2 and 3 are swapped, and anything else writes 0.
     */
    private void writeKind() {
        int k;
        switch (member.orientation) {
            case 0:
                k = 0;
                break;
            case 1:
                k = 1;
                break;
            case 2:
                k = 3;
                break;
            case 3:
                k = 2;
                break;
            default:
                k = 0;
                break;
        }
        out.writeByte((byte) k);
    }

    /**
     * Each call produces a complete record holding a single string, which is why long names need
     * one call per piece.
     */
    private void writeSourceName(String name) throws Exception {
        out.writeHeader(205);
        out.writeString(name);
        out.flush();
    }

    /**
     * A 2-byte presence flag is followed by the chunked string only when the name is not empty.
     */
    private void writeOptionalName(String name, int limit) {
        if (StringCodec.isEmpty(name)) {
            out.writeInt(0, 2);
        } else {
            out.writeInt(1, 2);
            writeChunked(name, limit);
        }
    }

    /**
     * Writes a record for one property. k is 2 for value type 0 (raw bytes), 0 for value type 1
     * (formatted string) and 1 otherwise, with type taken from the TypeCodes code as in
     * writeNamedValue. The read-only bit 8 shares the first word with k, so a read-only Double
     * writes 9, then type 1, extra 0 and the double.
     */
    private void writeConstValue(NamedProperty v) throws Exception {
        out.writeHeader(220);
        out.writeInt(v.index, 2);
        int f = v.readOnly ? 8 : 0;
        int k = 0, type = 0, extra = 0;
        int t = v.getValueType();
        if (t == 0) {
            k = 2;
        } else if (t != 1) {
            if (v.getValue() == null) {
                k = 1;
                type = 2;
            } else {
                switch (TypeCodes.codeFor(v.getValue().getClass())) {
                    case 14:
                        k = 1;
                        type = 1;
                        break;
                    case 3:
                        extra = ((Boolean) v.getValue()).booleanValue() ? 1 : 0;
                        type = 4;
                        k = 1;
                        break;
                    case 9:
                        type = 2048;
                        k = 1;
                        break;
                    default:
                        k = 1;
                        type = 2;
                        break;
                }
            }
        }
        out.writeInt(f | k, 2);
        out.writeInt(type, 2);
        out.writeInt(extra, 2);
        if (k == 0) {
            out.writeString(v.value == null ? "" : ValueMath.format(v.getValue()));
        } else if (k == 1) {
            switch (type) {
                case 2:
                    out.writeString(v.value == null ? "" : ValueMath.format(v.getValue()));
                    break;
                case 1:
                    out.writeDouble((Double) v.value);
                    break;
                case 4:
                    // A boolean writes no body, since its value already went out in the extra
                    // word.
                    break;
                default:
                    out.writeInt((Integer) v.value, 4);
                    break;
            }
        } else {
            // Value type 0 must carry a byte array for this cast to succeed.
            out.writeBytes((byte[]) v.getValue());
        }
        out.flush();
    }

    /**
     * Writes a 2-byte word chosen by member type: 1 gives 2, 4 gives the chart option bits, 5
     * gives level and style bits, 7 gives the wrapped flag, and any other type gives 0.
     */
    private void writeVisibility() {
        MemberInfo m = member;
        int vis = 0;
        switch (m.type) {
            case 1:
                vis = 2;
                break;
            case 4:
                vis = computeKindFlags();
                break;
            case 5:
                vis = computeAttrFlags();
                break;
            case 7:
                vis = m.wrapped ? 1 : 0;
                break;
        }
        out.writeInt(vis, 2);
    }

    private void writeSplitName(String name, int parts) throws Exception {
        int pos = 0;
        // When parts comes from chunkCount, the last piece leaves through the early return: 406
        // characters with 2 parts give records of 203 and 203.
        for (int i = 0; i < parts; i++) {
            if (pos + chunkSize >= name.length()) {
                writeSourceName(name.substring(pos));
                return;
            }
            writeSourceName(name.substring(pos, pos + chunkSize));
            pos += chunkSize;
        }
        // Reached when parts is 0, as when an empty comment still has a trailing-source slot; one
        // record then carries the whole string.
        out.writeHeader(205);
        out.writeString(name);
        out.flush();
    }

    /**
     * Placements 1 to 3 map to 0 to 2, and anything else writes 0, as a 4-byte value.
     */
    private void writeKindFlags() {
        int f;
        switch (member.placement) {
            case 1:
                f = 0;
                break;
            case 2:
                f = 1;
                break;
            case 3:
                f = 2;
                break;
            default:
                f = 0;
                break;
        }
        out.writeInt(f, 4);
    }

    private void writeTypeHeader() throws Exception {
        out.writeHeader(429);
        short f = 0;
        // Flag level 1 sets 64 and level 2 sets 4096; any other level sets neither.
        if (classDef.isBit0()) f |= 1;
        if (classDef.isBit1()) f |= 2;
        if (classDef.isBit2()) f |= 4;
        if (classDef.isBit3()) f |= 8;
        if (classDef.isBit4()) f |= 16;
        if (classDef.isBit5()) f |= 32;
        if (classDef.getFlagLevel() == 1) f |= 64;
        if (classDef.isBit13()) f |= 128;
        if (classDef.locked) f |= 256;
        if (classDef.isBit9()) f |= 512;
        if (classDef.isBit10()) f |= 1024;
        if (classDef.getFlagLevel() == 2) f |= 4096;
        out.writeInt(f, 2);
        // The dpi word sits between the two flag words, followed by 4 pad bytes, the display name
        // and 2 more pad bytes.
        out.writeInt(classDef.dpi, 2);
        short f2 = 0;
        if (classDef.isBit14()) f2 |= 1;
        if (classDef.isBit15()) f2 |= 2;
        if (classDef.isBit16()) f2 |= 4;
        if (classDef.isBit17()) f2 |= 8;
        if (classDef.isBit18()) f2 |= 16;
        if (classDef.isBit19()) f2 |= 32;
        out.writeInt(f2, 2);
        out.writePadding(4);
        out.writeString(classDef.getDisplayName());
        out.writePadding(2);
        out.flush();
    }

    private void writeRecordInfo() throws Exception {
        out.writeHeader(2050);
        out.writeInt(2050, 4);
        out.writeInt(0, 2);
        // Hidden takes a full 2-byte word of its own, separate from the selectable and visible
        // bits in the 4-byte flags that follow.
        out.writeInt(classDef.hidden ? 1 : 0, 2);
        int f = classDef.isSelectable() ? 1 : 0;
        if (classDef.isVisible()) f |= 2;
        if (classDef.isBit24()) f |= 16;
        if (classDef.isBit25()) f |= 64;
        if (classDef.isBit26()) f |= 128;
        out.writeInt(f, 4);
        out.writeInt(0, 2);
        out.writeByte((byte) 16);
        out.writeByte((byte) 0);
        out.writeString(classDef.getDisplayName());
        out.writePadding(2);
        out.flush();
    }

    /**
     * Writes one header record announcing piece counts, then the name records those counts
     * describe. Charts (type 4) count caption and footer; types 6 and 103 carry no strings; every
     * other type is read as a ClassMember whose title counts in opA. Its comment counts in opC and
     * is written right after the title for type 1, or in opGapChunks and written last for other
     * types.
     */
    private void writeMemberTable() throws Exception {
        out.writeHeader(220);
        // the flags start out as the member's type
        short flags2 = (short) member.type;
        int category = member.type;
        int opA = 0, opB = 0, opC = 0, opGapChunks = 0;
        boolean hasText = false, hasSource = false, hasTrailingSource = false, isChart = false;

        if (category == 4) {
            ChartObject co = (ChartObject) member;
            opA = chunkCount(co.caption);
            opB = !StringCodec.isEmpty(co.footer) ? chunkCount(co.footer) : 0;
            isChart = true;
        } else if (category != 6 && category != 103) {
            ClassMember cm = (ClassMember) member;
            if (!StringCodec.isEmpty(cm.title)) {
                opA = chunkCount(cm.title);
                hasText = true;
            }
            if (member.type != 1) {
                if (!StringCodec.isEmpty(cm.comment)) {
                    opGapChunks = chunkCount(cm.comment);
                }
                hasTrailingSource = true;
            } else {
                if (!StringCodec.isEmpty(cm.comment)) {
                    opC = chunkCount(cm.comment);
                }
                hasSource = true;
            }
        }

        // These bits tell a reader which of the optional string groups follow the header.
        if (hasSource) flags2 |= 0x08;
        if (hasText) flags2 |= 0x10;
        if (hasTrailingSource) flags2 |= 0x20;
        if (isChart) flags2 |= 0x40;
        if (member.wrapText) flags2 |= 0x80;

        if (member.type == 4) {
            ChartObject co2 = (ChartObject) member;
            if (co2.stacked) flags2 |= 0x100;
        }

        out.writeInt(flags2, 2);
        // A missing property list counts as zero, and the same count bounds the name and value
        // records written below.
        int memberCount = member.properties == null ? 0 : member.properties.getCount();
        out.writeInt(memberCount, 2);
        out.writeInt(opA, 2);
        out.writeInt(opB, 2);
        out.writeInt(opGapChunks, 2);
        out.writeInt(opC, 2);
        out.flush();

        // Follow-on order: title pieces, type-1 comment, chart caption and footer, then one name
        // record and one value record per property, and finally the trailing comment.
        if (hasText) {
            writeSplitName(((ClassMember) member).title, opA);
        }
        if (hasSource) {
            writeSplitName(((ClassMember) member).comment, opC);
        }
        if (isChart) {
            ChartObject co = (ChartObject) member;
            writeSplitName(co.caption, opA);
            if (opB != 0) {
                writeSplitName(co.footer, opB);
            }
        }

        if (memberCount > 0) {
            ValueSourceList propertyList = member.getProperties();
            for (int i = 0; i < memberCount; i++) {
                NamedProperty innerTlvItem = propertyList.get(i);
                // Property names are given a single part, so a name of up to chunkSize characters
                // goes out as one record.
                writeSplitName(innerTlvItem.name, 1);
                writeConstValue(innerTlvItem);
            }
        }

        if (hasTrailingSource) {
            writeSplitName(((ClassMember) member).comment, opGapChunks);
        }
    }

    /**
     * Maps the first six chart options to bits 0 through 5, which requires options to hold at
     * least six entries.
     */
    private int computeKindFlags() {
        int f = 0;
        ChartObject o = (ChartObject) member;
        if (o.options[0]) f |= 1;
        if (o.options[1]) f |= 2;
        if (o.options[2]) f |= 4;
        if (o.options[3]) f |= 8;
        if (o.options[4]) f |= 16;
        if (o.options[5]) f |= 32;
        return f;
    }

    /**
     * Levels 1 to 5 fill the low three bits and other levels give 0; without style flags only the
     * level is returned. For example, level 3 with modified and locked gives 3|8|32 = 43.
     */
    private int computeAttrFlags() {
        int f;
        switch (((ClassMember) member).level) {
            case 1:
                f = 1;
                break;
            case 2:
                f = 2;
                break;
            case 3:
                f = 3;
                break;
            case 4:
                f = 4;
                break;
            case 5:
                f = 5;
                break;
            default:
                f = 0;
                break;
        }
        StyleFlags a = member.styleFlags;
        if (a == null) return f;
        if (a.modified) f |= 8;
        if (!a.isFlag1Unset()) f |= 16;
        if (a.locked) f |= 32;
        if (a.isFlag5()) f |= 64;
        if (a.isFlag2()) f |= 128;
        if (a.isFlag3()) f |= 256;
        if (a.isFlag4()) f |= 512;
        if (a.isFlag6()) f |= 1024;
        if (a.isFlag0()) f |= 2048;
        return f;
    }

    /**
     * Only charts write a nonzero value: mode 0 gives 3, mode 2 gives 2 and any other mode gives
     * 1.
     */
    private void writeSubtype() {
        int s = 0;
        if (member.type == 4) {
            switch (((ChartObject) member).mode) {
                case 0:
                    s = 3;
                    break;
                case 2:
                    s = 2;
                    break;
                default:
                    s = 1;
                    break;
            }
        }
        out.writeInt(s, 2);
    }

    /**
     * Enabled sets bit 0 and a non-visible member sets bit 1; charts add 4 for locked aspect and
     * 128 for auto scale.
     */
    private void writeMemberHeader() throws Exception {
        out.writeHeader(2051);
        out.writeInt(2051, 4);
        out.writeInt(member.type, 2);
        short f = 0;
        if (member.enabled) f |= 1;
        if (!member.visible) f |= 2;
        if (member.type == 4) {
            ChartObject o = (ChartObject) member;
            if (o.lockedAspect) f |= 4;
            if (o.autoScale) f |= 128;
        }
        out.writeInt(f, 2);
        writeVisibility();
        // The 2-byte word is 1 only for type 6, whose field record follows this one.
        out.writeInt(member.type == 6 ? 1 : 0, 2);
        out.writeByte(member.horizontal);
        out.writeByte(member.vertical);
        out.writeByte(member.rotation);
        out.writePadding(3);
        out.writeInt(0, 2);
        out.writeInt(0, 2);
        out.writeInt(member.indent, 2);
        writeSubtype();
        int count = member.properties == null ? 0 : member.properties.getCount();
        out.writeInt(count, 2);
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                NamedProperty item = member.properties.get(i);
                int fv;
                // Each property writes a 2-byte word: value type 0 gives 2, type 2 gives 1, any
                // other type gives 0, and hidden adds 8.
                switch (item.getValueType()) {
                    case 0:
                        fv = 2;
                        break;
                    case 2:
                        fv = 1;
                        break;
                    default:
                        fv = 0;
                        break;
                }
                if (item.hidden) fv |= 8;
                out.writeInt(fv, 2);
            }
        }
        out.flush();
        // Type 6 writes its field as a separate record after this one is flushed, unlike
        // writeBody, which embeds it.
        if (member.type == 6) writeField(false);
    }

    private void writeCodeAttribute() throws Exception {
        ColumnSet cs = classDef.layout;
        // Nothing is written without a layout, nor unless it is enabled or either style list is
        // present.
        if (!(cs != null && (cs.hidden || classDef.secondaryStyle != null || classDef.primaryStyle != null)))
            return;
        out.writeHeader(2054);
        out.writeInt(2054, 2);
        out.writeByte((byte) 1);
        out.writeByte((byte) 0);
        CellArea r = classDef.getLayout().getArea();
        out.writeRange(r);
        // record length: fixed part plus each secondary name's encoded size and length prefix
        int F = 28;
        // For example, two secondary names of encoded length 5 and 7 give 28 + 7 + 9 = 44.
        int secondaryCount = classDef.secondaryStyle == null ? 0 : classDef.secondaryStyle.getCount();
        if (secondaryCount > 0) {
            for (int idx = 0; idx < secondaryCount; idx++) {
                String secondaryStyle = classDef.secondaryStyle.elementAt(idx).title;
                F += 2 + StringCodec.encodedLength(secondaryStyle);
            }
        }
        out.writeInt(F, 2);
        out.writeInt(12, 2);

        int u1 = 0, u2 = 0;
        if (classDef.isStyleBit0()) u1 |= 1;
        if (classDef.isStyleBit1()) u1 |= 2;
        if (classDef.isStyleBit2()) u1 |= 4;
        if (classDef.getLayout().hidden) u2 |= 0x10;
        if (classDef.getLayout().isCollapsed()) u2 |= 0x20;
        if (classDef.getLayout().isOutlined()) u2 |= 0x40;
        if (classDef.isStyleBit3()) u2 |= 0x80;
        if (classDef.isStyleBit4()) u2 |= 0x200;
        // The style level is shifted above bit 10, clear of the 0x200 bit below it.
        u2 |= classDef.getStyleLevel() << 10;
        out.writeInt(u1, 2);
        out.writeInt(u2, 2);

        // Masked to 0-255 before being written as a 4-byte value.
        int m = classDef.getLayout().level & 0xFF;
        out.writeInt(m, 4);

        int v1 = classDef.primaryStyle == null ? 0 : classDef.primaryStyle.getCount();
        out.writeInt(v1, 4);
        out.writeInt(secondaryCount, 4);

        // At 32 the four bytes RecordDecoder reads as offsetX, then offsetY and sequence, two each.
        out.writeInt(classDef.offsetX, 4);

        out.writeInt(classDef.offsetY, 2);
        out.writeInt(classDef.sequence, 2);
        if ((version & 0xFF) >= 3) {
            out.writeInt(0, 4);
        }

        // Secondary titles go inside this record, while each primary entry becomes its own column
        // record after the flush.
        if (secondaryCount > 0) {
            for (int i = 0; i < secondaryCount; i++) {
                ColumnRecord entry = classDef.secondaryStyle.elementAt(i);
                out.writeString(entry.title);
            }
        }
        out.flush();

        if (v1 > 0) {
            for (int i = 0; i < v1; i++) {
                writeMethod(classDef.primaryStyle.elementAt(i));
            }
        }
    }

    /**
     * Needs the four-argument constructor so that classDef and member are set; the image bytes go
     * out raw between the member table and the record info.
     */
    void writeTo() throws Exception {
        writeTypeHeader();
        writeMemberTable();
        byte[] mem;
        mem = classDef.imageData;
        if (mem != null) {
            out.send(mem);
        }
        writeRecordInfo();
        writeMemberHeader();
        writeCodeAttribute();
    }

    void writeBody(MemberInfo member) throws Exception {
        this.member = member;
        String reflected = null;
        boolean annotationResolved = false;
        Object payload = member.value;
        // only the first entry targeting this member in each sheet is consulted
        for (int si = 0; si < pool.getSheets().getCount(); si++) {
            // In each sheet the inner loop stops at the first match; a null qualified name leaves
            // the payload unchanged and moves the search on to the next sheet.
            if (pool.getSheets().get(si).drawables == null) continue;
            for (int bi = 0, bc = pool.getSheets().get(si).drawables.getCount(); bi < bc; bi++) {
                DrawableItem ann = (DrawableItem) pool.getSheets().get(si).drawables.get(bi);
                if (ann.getIndex() == member.id) {
                    reflected = ann.qualifiedName(pool.getSheets().get(si));
                    if (reflected != null) {
                        payload = reflected;
                        annotationResolved = true;
                    }
                    break;
                }
            }
            if (annotationResolved) break;
        }
        out.writeHeader(2166);
        out.writeInt(2166, 4);
        out.writeInt(member.type, 2);
        // Wrap sets bit 0; charts add 2 for stacked and 4 when a target is present, and the later
        // bits come from the member's own flags.
        int flagsCombined = member.wrapText ? 1 : 0;
        boolean hasTarget = false;
        if (member.type == 4) {
            ChartObject o = (ChartObject) member;
            if (o.stacked) flagsCombined |= 2;
            hasTarget = !StringCodec.isEmpty(o.target);
            if (hasTarget) flagsCombined |= 4;
        }
        if (member.printable) flagsCombined |= 8;
        if (member.hasProperties) flagsCombined |= 0x10;
        if (member.transparent) flagsCombined |= 0x20;
        if (member.grouped) flagsCombined |= 0x40;
        if (member.invisible) flagsCombined |= 0x80;
        if (member.visible) flagsCombined |= 0x100;
        out.writeInt(flagsCombined, 2);
        int extras = member.properties == null ? 0 : member.properties.getCount();
        // Without hasProperties the count is forced to 0, so readers see no property entries even
        // when the list holds some.
        if (!member.hasProperties) extras = 0;
        out.writeInt(extras, 4);
        int c2 = member.enabled ? 1 : 0;
        if (member.movable) c2 |= 2;
        if (member.type == 4) {
            ChartObject o = (ChartObject) member;
            if (o.lockedAspect) c2 |= 4;
            if (o.autoScale) c2 |= 0x80;
        }
        if (member.shadowed) c2 |= 0x10;
        out.writeInt(c2, 2);
        writeVisibility();
        out.writeByte(member.horizontal);
        out.writeByte(member.vertical);
        out.writeByte(member.rotation);
        out.writeInt(member.indent, 2);
        writeSubtype();
        writeKindFlags();
        writeKind();
        out.writePadding(1);
        writeChunked(member.name, stringLimit);
        writeChunked(member.label, stringLimit);
        writeChunked(member.note, stringLimit);
        writeChunked(member.caption, stringLimit);
        writeChunked(member.description, stringLimit);
        // The target string appears only when bit 4 of the flags word was set above.
        if (hasTarget) {
            writeChunked(member.type == 4 ? ((ChartObject) member).target : null, stringLimit);
        }
        if (extras > 0 && member.hasProperties) {
            ValueSourceList extraItems = member.getProperties();
            for (int i = 0; i < extras; i++) {
                NamedProperty extraItem = extraItems.get(i);
                writeNamedValue(extraItem);
            }
        }
        switch (member.type) {
            case 1:
                ClassMember cm = (ClassMember) member;
                // A resolved qualified name replaces the type-1 comment here and in the optional
                // names below, since it is sent as the payload.
                writeChunked(annotationResolved ? null : cm.comment, stringLimit);
                break;
            case 4:
                ChartObject co = (ChartObject) member;
                writeOptionalName(co.caption, stringLimit);
                writeOptionalName(co.subtitle, stringLimit);
                break;
            case 5:
                ClassMember z = (ClassMember) member;
                // Type 5 writes its reference index, the words 1 and 0 and 8 pad bytes before its
                // comment.
                out.writeInt(member.referenceIndex, 4);
                out.writeInt(1, 2);
                out.writeInt(0, 2);
                out.writePadding(6);
                out.writePadding(2);
                writeChunked(z.comment, stringLimit);
                break;
            case 6:
                writeField(true);
                break;
        }
        boolean includeOptional = member.type == 1 || member.type == 5;
        // The bitwise & of two 0/1 values acts as a logical and: the title is present only for
        // types 1 or 5 without a resolved name.
        writeOptionalName(((includeOptional ? 1 : 0) & (annotationResolved ? 0 : 1)) != 0 ? ((ClassMember) member).title : null, stringLimit);
        writeOptionalName(member.type == 1 && !annotationResolved ? ((ClassMember) member).comment : null, stringLimit);
        writeOptionalName(member.type == 4 ? ((ChartObject) member).footer : null, stringLimit);
        // A one-byte tag leads the payload: 1 with a chunked string, 2 with a 2-byte integer, and
        // 0 for null or any other type. A resolved qualified name therefore always goes out with
        // tag 1.
        if (payload != null) {
            if (payload instanceof String) {
                out.writeByte((byte) 1);
                writeChunked((String) payload, stringLimit);
            } else if (payload instanceof Integer) {
                out.writeByte((byte) 2);
                out.writeInt((Integer) payload, 2);
            } else {
                out.writeByte((byte) 0);
            }
        } else {
            out.writeByte((byte) 0);
        }
        out.flush();
    }

}
