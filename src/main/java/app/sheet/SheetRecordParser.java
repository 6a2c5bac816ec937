/*
 * Reads one pivot-table section of a binary workbook record stream into a new PivotTable attached
 * to the current sheet. parse creates that table and then loops: it reads a record id with
 * readCompressedInt and hands each known id to a reader method. A reader either takes one
 * length-prefixed block through readBlock or, for a container record, loops over nested records
 * until its own end id and then skips one more byte. Unknown ids are passed over by reading their
 * size and skipping that many bytes. All readers share reader, rawData, recordId and sheet, so the
 * methods only work while parse is running. Field records (285) must come before any record that
 * looks a field up by index (289, 293, 309, 311, 601).
 */
package app.sheet;

import java.util.ArrayList;

class SheetRecordParser {
    /**
     * Workbook taken from the sheet in parse; it turns stored sheet and name indices into text for
     * fields and data fields.
     */
    private Workbook3 externalTable;
    /**
     * Stream shared by every reader method; each call consumes bytes, so readers must run in
     * stream order.
     */
    private ByteReader reader;
    /**
     * PivotTable being built by the current parse call; every reader writes into it.
     */
    private PivotTable sheet;
    /**
     * Id of the most recent record read by any of the loops, top-level or nested.
     */
    private int recordId;
    /**
     * Block of the most recent fixed-size record; readers decode their fields from it by byte
     * offset.
     */
    private byte[] rawData;
    /**
     * Size of the last record that was skipped without being decoded.
     */
    private int lastRecordSize;
    private WorkbookContext workbook;
    /**
     * Sheet that owns the pivot table; also used for the sheet-scoped filter name lookup.
     */
    private Sheet bookContext;
    private ParserContext owner;
    private Workbook session;
    private NodeOptions styles;
    private ArrayList pending;

    /**
     * Takes the workbook and options from the owner once, so several parse calls share them.
     */
    SheetRecordParser(ParserContext owner) {
        this.owner = owner;
        this.session = owner.workbook;
        this.styles = owner.options;
        this.pending = new ArrayList();
    }

    /**
     * Before reading the filter content, binds the sheet-scoped "_FILTERDATABASE" defined name to
     * the parser when the workbook has one. The content itself is then read from the same reader
     * by BiffRecordParser.readSheetFormat.
     */
    private void writeFilterDatabase(FormulaParser parser) throws Exception {
        DefinedName name = this.session.getSheets().getWindowViews().findName("_FILTERDATABASE", this.bookContext.getSheetName());
        if (name != null) {
            parser.setName(name);
        }
        BiffRecordParser.readSheetFormat(parser, this.reader);
    }

    /**
     * Reads one item record of a field and appends it as a FlaggedCell to that field's item list.
     */
    private void readFormatFlags(CellFormat cell) throws Exception {
        this.rawData = this.reader.readBlock();
        byte kind = this.rawData[0];
        // Kinds 0 and 1 leave the field's style index as it is; any other kind is mapped through
        // Conversions.decodeFlags and applied.
        if (kind != 0 && kind != 1) {
            cell.setStyleIndex(Conversions.decodeFlags(kind), true);
        }
        FlaggedCell flagged = new FlaggedCell(cell.getCellItems());
        cell.getCellItems().addItem(flagged);
        // The flag short sits at offset 1, right after the kind byte; bit 4 (0x10) and bit 7
        // (0x80) are not read.
        short flagBits = ByteCodec.readShort(this.rawData, 1);
        flagged.setSelected((flagBits & 1) != 0);
        flagged.setLinked((flagBits & 2) != 0);
        flagged.setExpanded((flagBits & 4) != 0);
        flagged.locked = (flagBits & 8) != 0;
        flagged.bordered = (flagBits & 0x20) != 0;
        flagged.shaded = (flagBits & 64) != 0;
        flagged.compact = (flagBits & 256) != 0;
        flagged.setIndex(ByteCodec.readInt(this.rawData, 3));
        // readPackedValue reads from the position held in this one-element array and moves it
        // forward; the label is the only string and starts after the 4-byte index at offset 3.
        int[] labelPos = {7};
        flagged.label = ByteUtil.readPackedValue(this.rawData, labelPos);
    }

    /**
     * Extended form of the sheet-entry record. The index and flag words sit at offsets 20, 24 and
     * 28, while the compact form starts at 0. The nested records that follow are read by
     * readRowRecords into a new TextFormatting added to the entry's rows.
     */
    private void readSheetInfo(SheetEntryList list) {
        this.rawData = this.reader.readBlock();
        SheetEntry entry = list.get(list.size());
        entry.extended = true;
        entry.firstIndex = Conversions.decodeFirstIndex(ByteCodec.readInt(this.rawData, 20));
        entry.lastIndex = Conversions.decodeLastIndex(ByteCodec.readInt(this.rawData, 24));
        entry.flags = ByteCodec.readInt(this.rawData, 28);
        TextFormatting style = new TextFormatting();
        BlobBuffer.add(entry.rows, style);
        readRowRecords(style);
    }

    /**
     * Reads the nested records of an extended sheet entry until end id 1162. Id 1161 fills the
     * style header, 1165 starts a new CellStyleFlags, 1167 adds a child index to the latest of
     * those, and anything else is skipped. Each block has a 4-byte prefix that
     * readRowRecordsCompact does not, so every offset is 4 higher than there.
     */
    private void readRowRecords(TextFormatting style) {
        CellStyleFlags flags = null;
        while (true) {
            int recordId = this.reader.readCompressedInt();
            this.recordId = recordId;
            // Reset on every pass so a truncated or grouped value never carries over from the
            // previous record.
            boolean flag = false;
            if (recordId != 1161) {
                if (recordId != 1162) {
                    if (recordId != 1165) {
                        if (recordId != 1167) {
                            int size = this.reader.readVarInt();
                            this.lastRecordSize = size;
                            this.reader.skip(size);
                        } else {
                            this.rawData = this.reader.readBlock();
                            // Child indices always attach to the CellStyleFlags made by the latest
                            // 1165 record, so a 1165 must precede its 1167 records.
                            if (flags.children == null) {
                                flags.children = new ArrayList();
                            }
                            BlobBuffer.add(flags.children, ByteCodec.readInt(this.rawData, 4));
                        }
                    } else {
                        this.rawData = this.reader.readBlock();
                        flags = new CellStyleFlags();
                        BlobBuffer.add(style.children, flags);
                        flags.setIndex(ByteCodec.readInt(this.rawData, 4));
                        short flagBits = ByteCodec.readShort(this.rawData, 12);
                        // Inverted bit: protection is on when bit 0 is clear.
                        flags.protectedFlag = (flagBits & 1) == 0;
                        flags.hidden = (flagBits & 2) != 0;
                        flags.wrapped = (flagBits & 4) != 0;
                        flags.shrinkToFit = (flagBits & 8) != 0;
                        flags.indented = (flagBits & 16) != 0;
                        flags.rotated = (flagBits & 0x20) != 0;
                        flags.vertical = (flagBits & 64) != 0;
                        flags.justified = (flagBits & 128) != 0;
                        flags.distributed = (flagBits & 0x100) != 0;
                        flags.quotePrefix = (flagBits & 512) != 0;
                        flags.pivotButton = (flagBits & 1024) != 0;
                        flags.showFormula = (flagBits & 0x800) != 0;
                        flags.numberFormatSet = (flagBits & 0x1000) != 0;
                        if ((this.rawData[14] & 255 & 1) != 0) {
                            flag = true;
                        }
                        flags.setTruncated(flag);
                    }
                } else {
                    // Skips the one byte that follows the end id, as every end-record handler in
                    // this class does, then returns to the caller.
                    this.reader.skip(1L);
                    return;
                }
            } else {
                byte[] block = this.reader.readBlock();
                this.rawData = block;
                style.tabIndex = block[4];
                int attrs = ByteCodec.readInt(block, 8);
                // The level comes from the low byte of the same word whose bits 8 to 15 supply the
                // flags below.
                style.setLevel(this.rawData[8]);
                style.setVisible((attrs & 256) != 0);
                style.setItalic((attrs & 0x200) != 0);
                style.setUnderline((attrs & 0x400) != 0);
                style.setStrikethrough((attrs & 0x800) != 0);
                style.setWrapped((attrs & 0x1000) != 0);
                style.setLocked((attrs & 0x2000) != 0);
                style.setEnabled((attrs & 0x4000) != 0);
                if ((attrs & 0x8000) != 0) {
                    flag = true;
                }
                style.setGrouped(flag);
                // Only the low nibble of byte 10 goes into the flags; its high nibble becomes part
                // of kind below.
                style.addFlags((byte) (this.rawData[10] & 255 & 15));
                // high nibble of byte 10 joined with the low nibble of byte 11
                style.kind = (byte) (((this.rawData[10] & 255 & 0xf0) >> 4) + ((this.rawData[11] & 255 & 15) << 4));
                // The four trailing values are read only when the style is enabled and the block
                // is exactly 28 bytes; otherwise they keep whatever values the TextFormatting
                // already holds.
                if (style.isEnabled() && this.rawData.length == 28) {
                    style.alignment = this.rawData[12];
                    style.indent = this.rawData[16];
                    style.spacing = this.rawData[20];
                    style.level = this.rawData[24];
                }
            }
        }
    }

    // Fills the row's item indices after the part inherited from the previous row.
    private void readCellRange(int[] row, int level) {
        // row[0] holds the depth set by the caller, and the first depth item slots were copied
        // from the previous row. New values are written from slot 4 + depth onward. For example,
        // with depth 2 and width 7 the first value goes to row[6]; a second value would land on
        // index 7 and is dropped.
        int base = row[0];
        int count = 0;
        int pos = 4;
        while (true) {
            int recordId = this.reader.readCompressedInt();
            this.recordId = recordId;
            if (recordId == 298) {
                break;
            } else if (recordId == 388) {
                this.rawData = this.reader.readBlock();
                int n = this.rawData.length / 4;
                int offset = 0;
                for (int k = 0; k < n; k++) {
                    int index = pos + base;
                    if (index >= 4 && index < row.length) {
                        row[index] = ByteCodec.readInt(this.rawData, offset);
                        // Counts only the values that fit, so row[2] never claims more slots than
                        // the row holds.
                        count++;
                    }
                    offset += 4;
                    pos++;
                }
            } else if (recordId == 389) {
                // End id 389 records how many item slots are now filled, inherited plus new. End
                // id 298 leaves row[2] unchanged.
                row[2] = base + count;
                break;
            } else {
                int size = this.reader.readVarInt();
                this.lastRecordSize = size;
                this.reader.skip(size);
            }
        }
        this.reader.skip(1L);
    }

    private boolean readSheetFlags() throws Exception {
        // The block begins with three flag words at offsets 0, 4 and 8, decoded a few bits at a
        // time below.
        int viewWord = ByteCodec.readInt(this.rawData = this.reader.readBlock(), 0);
        int layoutWord = ByteCodec.readInt(this.rawData, 4);
        int optionWord = ByteCodec.readInt(this.rawData, 8);
        PivotTable table = this.sheet;
        // Mask 3840 (0xF00) keeps bits 8 to 11, and the shift turns them into a nibble. For
        // example, viewWord 0x500 gives viewBits 5, which enables drill and clears the field-list
        // flag.
        int viewBits = (viewWord & 3840) >> 8;
        table.setDrillEnabled((viewBits & 1) != 0);
        PivotTable table1 = this.sheet;
        table1.setFieldListVisible((viewBits & 2) != 0);
        table1.setAllowMultiselect((viewBits & 4) == 0);
        PivotTable table2 = this.sheet;
        // Mask 15728640 is 0xF00000, so this nibble is bits 20 to 23; bits 0 and 3 are inverted
        // (on when clear).
        int axisBits = (viewWord & 15728640) >> 20;
        table2.setRowSubtotals((axisBits & 1) == 0);
        this.sheet.setFilterFlag((axisBits & 2) != 0);
        PivotTable table3 = this.sheet;
        table3.subtotalFlag = (axisBits & 4) != 0;
        table3.setColumnSubtotals((axisBits & 8) == 0);
        PivotTable table4 = this.sheet;
        // Mask 2130706432 is 0x7F000000, so axisField is the 7-bit value in bits 24 to 30.
        table4.axisField = (viewWord & 2130706432) >> 24;
        // Bit 31 is tested through a long mask so the sign bit cannot produce a negative shift
        // result; dirty is set when the bit is clear.
        table4.setDirty(((viewWord & 0x80000000L) >> 31 & 1L) == 0L);
        PivotTable table5 = this.sheet;
        int displayBits = layoutWord & 15;
        table5.setShowErrorCells((displayBits & 4) != 0);
        this.sheet.setShowTotals((displayBits & 8) != 0);
        PivotTable table6 = this.sheet;
        int layoutBits = (layoutWord & 240) >> 4;
        table6.setRowDataFlag((layoutBits & 1) != 0);
        this.sheet.setRowTotalsFlag((layoutBits & 2) != 0);
        this.sheet.setColumnTotalsFlag((layoutBits & 4) != 0);
        this.sheet.setPreserveFormatting((layoutBits & 8) != 0);
        PivotTable table7 = this.sheet;
        int sortBits = (layoutWord & 3840) >> 8;
        table7.setGridDropZones((sortBits & 1) != 0);
        this.sheet.setRowGrandTotals((sortBits & 2) != 0);
        this.sheet.setColumnGrandTotals((sortBits & 4) != 0);
        this.sheet.setAxisType((sortBits & 8) != 0 ? 1 : 0);
        PivotTable table8 = this.sheet;
        int filterBits = (61440 & layoutWord) >> 12;
        table8.setAutoFormat((filterBits & 1) != 0);
        this.sheet.setCompact((filterBits & 2) != 0);
        this.sheet.setOutlineMode((filterBits & 4) != 0);
        this.sheet.setRefreshedFlag((filterBits & 8) != 0);
        PivotTable table9 = this.sheet;
        int outBits = (0xf0000 & layoutWord) >> 16;
        table9.setAutoSortEnabled((outBits & 2) != 0);
        this.sheet.setFilterBeforeSort((outBits & 4) != 0);
        // These booleans only say which optional packed strings are present at the end of the
        // block; they are tested after the fixed fields are read.
        boolean allowedA = (outBits & 8) != 0;
        int extraBits = (layoutWord & 15728640) >> 20;
        boolean allowedB1 = (extraBits & 1) != 0;
        boolean allowedB2 = (extraBits & 2) != 0;
        boolean allowedB3 = (extraBits & 4) != 0;
        boolean allowedB4 = (extraBits & 8) != 0;
        // Takes the top nibble of the layout word and tests its bit 2, which is bit 30 of the
        // word.
        boolean allowedB5 = ((layoutWord & 0xf0000000L) >> 28 & 4L) != 0L;
        PivotTable table10 = this.sheet;
        int optionBits = optionWord & 15;
        table10.fieldsInline = (optionBits & 1) != 0;
        table10.setShowDropZones((optionBits & 2) != 0);
        table10.filterOn = (optionBits & 4) != 0;
        table10.setDataOnRows((optionBits & 8) != 0);
        int captionBits = (optionWord & 240) >> 4;
        table10.autoRefresh = (captionBits & 1) == 0;
        // Inverted: the data caption (bit 6) and the name (bit 7) are present when their bits are
        // clear.
        boolean optC1 = (captionBits & 4) == 0;
        boolean optC2 = (captionBits & 8) == 0;
        int rowCaptionBits = (optionWord & 3840) >> 8;
        boolean optD1 = (rowCaptionBits & 4) != 0;
        boolean optD2 = (rowCaptionBits & 8) != 0;
        this.sheet.setSingleItem((rowCaptionBits & 2) == 0);
        this.sheet.setMultipleFilters((((optionWord & 0x1000) >> 12) & 1) != 0);
        // The shift by 12 yields 0 or 4, so this is true exactly when bit 14 is clear.
        this.sheet.setEnabled(((optionWord & 0x4000) >> 12) == 0);
        this.sheet.setSortFlags(this.rawData[13]);
        PivotTable table11 = this.sheet;
        table11.ready = true;
        table11.loaded = true;
        PivotTable table12 = this.sheet;
        byte[] block = this.rawData;
        // Byte 14 is stored twice, unchanged, as both the display flags and the display mode.
        table12.displayFlags = block[14] & 255;
        table12.displayMode = block[14] & 255;
        short displayType = ByteCodec.readShort(this.rawData, 20);
        this.sheet.setDisplayType(ShortMapper.toShortIndex(displayType));
        this.sheet.fileVersion = ByteCodec.readInt(this.rawData, 28);
        // Packed strings start at offset 32 and are read in a fixed order, each starting where the
        // previous one ended. A string whose flag is off takes no space, so the order of these
        // checks must follow the stream. That order is start, end, skip, data caption, name, skip,
        // caption, skip, style, row caption, row header caption.
        int[] layoutPos = {32};
        this.sheet.layout.startOffset = ByteUtil.readPackedValue(this.rawData, layoutPos);
        int next = layoutPos[0];
        if (allowedA) {
            layoutPos[0] = next;
            this.sheet.layout.endOffset = ByteUtil.readPackedValue(this.rawData, layoutPos);
            next = layoutPos[0];
        }
        if (allowedB1) {
            layoutPos[0] = next;
            // Read only to move the cursor past a string that is not kept.
            ByteUtil.readPackedValue(this.rawData, layoutPos);
            next = layoutPos[0];
        }
        if (optC1) {
            layoutPos[0] = next;
            this.sheet.setDataCaption(ByteUtil.readPackedValue(this.rawData, layoutPos));
            next = layoutPos[0];
        }
        if (optC2) {
            layoutPos[0] = next;
            this.sheet.setName(ByteUtil.readPackedValue(this.rawData, layoutPos));
            next = layoutPos[0];
        }
        if (allowedB2) {
            layoutPos[0] = next;
            ByteUtil.readPackedValue(this.rawData, layoutPos);
            next = layoutPos[0];
        }
        if (allowedB3) {
            layoutPos[0] = next;
            this.sheet.setCaptionText(ByteUtil.readPackedValue(this.rawData, layoutPos));
            next = layoutPos[0];
        }
        if (allowedB4) {
            layoutPos[0] = next;
            ByteUtil.readPackedValue(this.rawData, layoutPos);
            next = layoutPos[0];
        }
        if (allowedB5) {
            layoutPos[0] = next;
            this.sheet.setTableStyle(ByteUtil.readPackedValue(this.rawData, layoutPos));
            next = layoutPos[0];
        }
        if (optD2) {
            layoutPos[0] = next;
            this.sheet.setRowCaption(ByteUtil.readPackedValue(this.rawData, layoutPos));
            next = layoutPos[0];
        }
        if (optD1) {
            layoutPos[0] = next;
            this.sheet.setRowHeaderCaption(ByteUtil.readPackedValue(this.rawData, layoutPos));
        }
        // Always returns true; parse does not look at the result.
        return true;
    }

    /**
     * The block holds seven consecutive ints at offsets 0 to 24: the row and column bounds, the
     * row cursor, the base row and the page count.
     */
    private void readPivotLocation() {
        this.rawData = this.reader.readBlock();
        this.sheet.rowStart = ByteCodec.readInt(this.rawData, 0);
        this.sheet.rowEnd = ByteCodec.readInt(this.rawData, 4);
        this.sheet.colStart = ByteCodec.readInt(this.rawData, 8);
        this.sheet.colEnd = ByteCodec.readInt(this.rawData, 12);
        this.sheet.rowCursor = ByteCodec.readInt(this.rawData, 16);
        this.sheet.baseRow = ByteCodec.readInt(this.rawData, 20);
        this.sheet.pageCount = ByteCodec.readInt(this.rawData, 24);
    }

    /**
     * Only bit 0 of byte 4 is used, as the field's show-detail flag.
     */
    private void readHiddenFlag(CellFormat cell) {
        this.rawData = this.reader.readBlock();
        cell.setShowDetail(((this.rawData[4] & 255) & 1) != 0);
    }

    /**
     * Compact counterpart of readSheetInfo: its words sit at offsets 0, 4 and 8, extended is left
     * unset, and nested records go to readRowRecordsCompact.
     */
    private void readSheetInfoCompact(SheetEntryList list) {
        this.rawData = this.reader.readBlock();
        SheetEntry entry = list.get(list.size());
        entry.firstIndex = Conversions.decodeFirstIndex(ByteCodec.readInt(this.rawData, 0));
        entry.lastIndex = Conversions.decodeLastIndex(ByteCodec.readInt(this.rawData, 4));
        entry.flags = ByteCodec.readInt(this.rawData, 8);
        TextFormatting style = new TextFormatting();
        BlobBuffer.add(entry.rows, style);
        readRowRecordsCompact(style);
    }

    /**
     * Same record structure as readRowRecords, with ids 247 (header), 251 (new flags), 382 (child
     * index) and 248 (end), and offsets 4 bytes lower.
     */
    private void readRowRecordsCompact(TextFormatting style) {
        CellStyleFlags flags = null;
        while (true) {
            int recordId = this.reader.readCompressedInt();
            this.recordId = recordId;
            // Starts true and is cleared when the bit is off, the reverse of readRowRecords; the
            // stored value is the same bit either way.
            boolean flag = true;
            if (recordId != 247) {
                if (recordId != 248) {
                    if (recordId != 251) {
                        if (recordId != 382) {
                            int size = this.reader.readVarInt();
                            this.lastRecordSize = size;
                            this.reader.skip(size);
                        } else {
                            this.rawData = this.reader.readBlock();
                            if (flags.children == null) {
                                flags.children = new ArrayList();
                            }
                            BlobBuffer.add(flags.children, ByteCodec.readInt(this.rawData, 0));
                        }
                    } else {
                        this.rawData = this.reader.readBlock();
                        flags = new CellStyleFlags();
                        BlobBuffer.add(style.children, flags);
                        flags.setIndex(ByteCodec.readInt(this.rawData, 0));
                        short flagBits = ByteCodec.readShort(this.rawData, 8);
                        flags.protectedFlag = (flagBits & 1) == 0;
                        flags.hidden = (flagBits & 2) != 0;
                        flags.wrapped = (flagBits & 4) != 0;
                        flags.shrinkToFit = (flagBits & 8) != 0;
                        flags.indented = (flagBits & 16) != 0;
                        flags.rotated = (flagBits & 0x20) != 0;
                        flags.vertical = (flagBits & 64) != 0;
                        flags.justified = (flagBits & 128) != 0;
                        flags.distributed = (flagBits & 0x100) != 0;
                        flags.quotePrefix = (flagBits & 512) != 0;
                        flags.pivotButton = (flagBits & 1024) != 0;
                        flags.showFormula = (flagBits & 0x800) != 0;
                        flags.numberFormatSet = (flagBits & 0x1000) != 0;
                        // Truncated comes from bit 0 of byte 10 here, against byte 14 in the
                        // extended form.
                        if ((this.rawData[10] & 255 & 1) == 0) {
                            flag = false;
                        }
                        flags.setTruncated(flag);
                    }
                } else {
                    this.reader.skip(1L);
                    return;
                }
            } else {
                byte[] value = this.reader.readBlock();
                this.rawData = value;
                byte[] block = value;
                style.tabIndex = block[0];
                int attrs = ByteCodec.readInt(block, 4);
                style.setLevel(this.rawData[4]);
                style.setVisible((attrs & 256) != 0);
                style.setItalic((attrs & 0x200) != 0);
                style.setUnderline((attrs & 0x400) != 0);
                style.setStrikethrough((attrs & 0x800) != 0);
                style.setWrapped((attrs & 0x1000) != 0);
                style.setLocked((attrs & 0x2000) != 0);
                style.setEnabled((attrs & 0x4000) != 0);
                if ((attrs & 0x8000) == 0) {
                    flag = false;
                }
                style.setGrouped(flag);
                style.addFlags((byte) ((this.rawData[6] & 255) & 15));
                style.kind = (byte) ((((this.rawData[6] & 255) & 0xf0) >> 4) + (((this.rawData[7] & 255) & 15) << 4));
                // The trailing values need an enabled style and a block of exactly 24 bytes, which
                // is 4 less than the extended form.
                if (style.isEnabled() && this.rawData.length == 24) {
                    style.alignment = this.rawData[8];
                    style.indent = this.rawData[12];
                    style.spacing = this.rawData[16];
                    style.level = this.rawData[20];
                }
            }
        }
    }

    /**
     * Builds one source-field entry, appends it to the row-field list and reads its item and style
     * records until end id 286. Its index is the list size before the append, so fields are
     * numbered in the order their records appear.
     */
    private void readCellStyle() throws Exception {
        CellFormat cell = new CellFormat(this.sheet.getRowFields());
        cell.sheet = this.sheet;
        int index = this.sheet.getRowFields().size();
        cell.index = index;
        ParsedObject cache = this.sheet.source;
        if (cache != null) {
            ArrayList items = cache.items;
            // Links the field to the cache field at the same position only when the cache has that
            // many items; otherwise link stays unset.
            if (items != null && index < items.size()) {
                PivotTable table = this.sheet;
                cell.link = (PivotCacheField) table.source.items.get(table.getRowFields().size());
            }
        }
        // All four are overwritten from the block's bits further down; these defaults only hold
        // while the field is in the list before decoding.
        cell.setFrozen(true);
        cell.setLocked(true);
        cell.setCollapsed(true);
        cell.setExpanded(true);
        this.sheet.getRowFields().addItem(cell);
        this.rawData = this.reader.readBlock();
        byte[] block = this.rawData;
        // The lowest set bit of the low nibble picks the axis type. For example, flagsLow 0b0110
        // gives axisType 2; a nibble of zero leaves axisType unchanged.
        int flagsLow = block[0] & 255 & 15;
        cell.marked = ((block[0] & 255 & 8) != 0);
        if ((flagsLow & 1) != 0) {
            cell.axisType = 1;
        } else if ((flagsLow & 2) != 0) {
            cell.axisType = 2;
        } else if ((flagsLow & 4) != 0) {
            cell.axisType = 4;
        } else if ((flagsLow & 8) != 0) {
            cell.axisType = 8;
        }
        // The sheet index is cut to a short before it is stored and resolved to a name through the
        // workbook.
        int sheetIndex = ByteCodec.readInt(this.rawData, 4);
        cell.sheetRef.sheetIndex = (short) sheetIndex;
        cell.sheetRef.sheetName = this.externalTable.getExternalNameText(cell.sheetRef.sheetIndex);
        // The style index is reset to 0 unless bit 0 of the short at offset 1 is set, or the field
        // is linked with axis type 8.
        if ((ByteCodec.readShort(this.rawData, 1) & 1) != 0 || (cell.isLinked() && cell.axisType == 8)) {
        } else {
            cell.setStyleIndex(0, true);
        }
        int flagsB = this.rawData[3] & 255;
        cell.setLocked(((flagsB & 16) != 0));
        cell.hiddenFlag = ((flagsB & 128) != 0);
        int styleBits = ByteCodec.readShort(this.rawData, 8);
        cell.setShowGrid((styleBits & 1) != 0);
        cell.setShowHeaders((styleBits & 2) != 0);
        cell.setShowTotals((styleBits & 4) != 0);
        cell.setPrintTitles((styleBits & 8) != 0);
        cell.setCompact((styleBits & 16) != 0);
        cell.setExpanded((styleBits & 32) != 0);
        cell.setFrozen((styleBits & 64) != 0);
        cell.setDetail((styleBits & 128) != 0);
        cell.setCollapsed((styleBits & 256) != 0);
        cell.setKeepTogether((styleBits & 2048) != 0);
        cell.setRepeatRows((styleBits & 4096) != 0);
        cell.setRepeatCols((styleBits & 8192) != 0);
        cell.setFitPage((styleBits & 16384) != 0);
        cell.setPrintArea((styleBits & 32768) != 0);
        int sortBits = ByteCodec.readShort(this.rawData, 10);
        cell.setSorted((sortBits & 4) == 0);
        cell.setFiltered((sortBits & 8) != 0);
        boolean optA = (flagsB & 64) != 0;
        boolean optB = (flagsB & 32) != 0;
        // Optional strings start at offset 20. The row span (bit 5 of byte 3) comes before the
        // wrap width (bit 6), and the shared cursor keeps the two from overlapping.
        int[] stylePos = {20};
        if (optB) {
            cell.setRowSpan(ByteUtil.readPackedValue(this.rawData, stylePos));
        }
        if (optA) {
            cell.wrapWidth = ByteUtil.readPackedValue(this.rawData, stylePos);
        }
        // Nested records: 282 adds an item, 1061 sets show-detail, 459 carries a style, 286 ends
        // the field, and anything else is skipped.
        while (true) {
            int nextRecord = this.reader.readCompressedInt();
            this.recordId = nextRecord;
            if (nextRecord != 282) {
                if (nextRecord != 286) {
                    if (nextRecord != 459) {
                        if (nextRecord != 1061) {
                            int size = this.reader.readVarInt();
                            this.lastRecordSize = size;
                            this.reader.skip(size);
                        } else {
                            readHiddenFlag(cell);
                        }
                    } else {
                        // The 459 record's own block is consumed to move past it; the style
                        // content comes from the compact records that follow it.
                        byte[] value = this.reader.readBlock();
                        this.rawData = value;
                        cell.style = new TextFormatting();
                        readRowRecordsCompact(cell.style);
                        if (cell.style.children.size() > 0) {
                            CellStyleFlags first = (CellStyleFlags) cell.style.children.get(0);
                            // When the first style entry's low 16 bits equal 65534, attribute bit
                            // 8 is set on it and its first child index becomes the field's formula
                            // index.
                            if ((first.getIndex() & 0xffff) == 65534) {
                                first.orAttributes((byte) 8);
                                if (first.children.size() > 0) {
                                    cell.setFormulaIndex((Integer) first.children.get(0));
                                }
                            }
                        }
                    }
                } else {
                    this.reader.skip(1L);
                    return;
                }
            } else {
                readFormatFlags(cell);
            }
        }
    }

    /**
     * Reads the row-axis field list. The count is an int at offset 0, followed by one int index
     * per entry. Index -2 stands for the data pseudo-field: a new CellFormat over the data fields
     * is stored as selectedField with axis type 1 and added in that place. Any other index names
     * an existing field.
     */
    private void readRowRefs() {
        this.rawData = this.reader.readBlock();
        int count = ByteCodec.readInt(this.rawData, 0);
        PivotFieldList list = this.sheet.getRowAxisFields();
        int offset = 4;
        for (int k = 0; k < count; k++) {
            int fieldIndex = ByteCodec.readInt(this.rawData, offset);
            if (fieldIndex == -2) {
                PivotTable table = this.sheet;
                table.selectedField = new CellFormat(table, table.getDataFields());
                this.sheet.selectedField.index = -2;
                this.sheet.selectedField.axisType = 1;
                list.addItem(this.sheet.getSelectedField());
            } else {
                // The field must already exist, so its 285 record has to come before this one.
                CellFormat cell = this.sheet.getRowFields().getItem(fieldIndex);
                cell.index = fieldIndex;
                list.addItem(cell);
            }
            offset += 4;
        }
    }

    /**
     * Same as readRowRefs but for the column axis: a -2 entry gets axis type 2 and replaces any
     * selectedField made earlier.
     */
    private void readColumnRefs() {
        this.rawData = this.reader.readBlock();
        int count = ByteCodec.readInt(this.rawData, 0);
        PivotFieldList list = this.sheet.getColumnFields();
        int offset = 4;
        for (int k = 0; k < count; k++) {
            int fieldIndex = ByteCodec.readInt(this.rawData, offset);
            if (fieldIndex == -2) {
                PivotTable table = this.sheet;
                table.selectedField = new CellFormat(table, table.getDataFields());
                this.sheet.selectedField.index = -2;
                this.sheet.selectedField.axisType = 2;
                list.addItem(this.sheet.getSelectedField());
            } else {
                CellFormat cell = this.sheet.getRowFields().getItem(fieldIndex);
                cell.index = fieldIndex;
                list.addItem(cell);
            }
            offset += 4;
        }
    }

    /**
     * Adds an existing source field to the page fields and gives it fresh reference and position
     * state.
     */
    private void readCellValue() throws Exception {
        this.rawData = this.reader.readBlock();
        int fieldIndex = ByteCodec.readInt(this.rawData, 0);
        CellFormat cell = this.sheet.getRowFields().getItem(fieldIndex);
        this.sheet.getPageFields().addItem(cell);
        cell.reference = new ReferenceInfo();
        cell.position = new PositionState(cell);
        cell.index = fieldIndex;
        int itemIndex = ByteCodec.readInt(this.rawData, 4);
        // The sentinel 1048830 marks all items; any other value is kept as a short and also used
        // to look up the chosen item's index.
        cell.position.allItems = itemIndex == 1048830;
        if (itemIndex != 1048830) {
            cell.position.flags = (short) itemIndex;
            cell.position.x = cell.cellItems.itemAt(itemIndex).getIndex();
        }
        cell.position.y = ByteCodec.readInt(this.rawData, 8);
        int flagsByte = this.rawData[12] & 255;
        int[] refPos = {13};
        // Optional strings start at offset 13: the second value (bit 0) is read before the first
        // (bit 1), following the stream order.
        if ((flagsByte & 1) == 1) {
            cell.position.second = ByteUtil.readPackedValue(this.rawData, refPos);
        }
        if ((flagsByte & 2) != 0) {
            cell.position.first = ByteUtil.readPackedValue(this.rawData, refPos);
        }
    }

    /**
     * Appends a data field whose index is the data-field count before the append, and ties it to
     * the source field named by the int at offset 0.
     */
    private void readCellRecord() throws Exception {
        this.rawData = this.reader.readBlock();
        PivotFieldList group = this.sheet.getDataFields();
        CellFormat cell = new CellFormat();
        cell.parentList = group;
        cell.setIndex(group.size());
        group.addItem(cell);
        int fieldIndex = ByteCodec.readInt(this.rawData, 0);
        cell.parent = this.sheet.getRowFields().getItem(fieldIndex);
        cell.marked = true;
        cell.reference = new ReferenceInfo();
        cell.reference.range = cell;
        byte[] block = this.rawData;
        // Values 0 to 10 in byte 4 are copied as they are; any other value leaves firstRow at its
        // default.
        switch (block[4]) {
            case 0:
                cell.reference.firstRow = 0;
                break;
            case 1:
                cell.reference.firstRow = 1;
                break;
            case 2:
                cell.reference.firstRow = 2;
                break;
            case 3:
                cell.reference.firstRow = 3;
                break;
            case 4:
                cell.reference.firstRow = 4;
                break;
            case 5:
                cell.reference.firstRow = 5;
                break;
            case 6:
                cell.reference.firstRow = 6;
                break;
            case 7:
                cell.reference.firstRow = 7;
                break;
            case 8:
                cell.reference.firstRow = 8;
                break;
            case 9:
                cell.reference.firstRow = 9;
                break;
            case 10:
                cell.reference.firstRow = 10;
                break;
        }
        cell.reference.firstCol = block[8] & 255;
        cell.reference.lastRow = ByteCodec.readInt(block, 12);
        // Only the low 32 bits of the 8-byte read are kept. The value 4294967293 (-3 as a 32-bit
        // int) becomes 0, and any other value is kept as an int.
        long value = ByteCodec.readLong(this.rawData, 16) & 4294967295L;
        cell.reference.lastCol = (int) (value == 4294967293L ? 0L : value);
        // The int at offset 20 is cut to a short and then resolved to formula text through the
        // workbook.
        cell.reference.flags = (short) ByteCodec.readInt(this.rawData, 20);
        cell.reference.formula = this.externalTable.getExternalNameText(cell.reference.flags);
        // A caption follows at offset 25 only when byte 24 equals exactly 1.
        if (this.rawData[24] == 1) {
            cell.reference.caption = ByteUtil.readPackedValue(this.rawData, new int[]{25});
        }
        // When a data pseudo-field exists, it gets an item pointing at this data field. The item's
        // index is this field's position, which equals the new count minus 1.
        if (this.sheet.getSelectedField() != null) {
            FlaggedCell flagged = new FlaggedCell(this.sheet.selectedField.getCellItems());
            this.sheet.selectedField.getCellItems().addItem(flagged);
            flagged.setIndex(this.sheet.getDataFields().size() - 1);
            flagged.format = cell;
        }
    }

    /**
     * Builds the row-axis item table in rowItems, one int array per 297 record, until end id 300.
     * Slots 0 to 3 hold depth, item type, filled count and flag bits; slot 4 onward holds one item
     * index per row-axis field. The count at offset 0 only sizes the list. Row-axis refs (309)
     * must be read first, because they fix the width.
     */
    private void readColumnRanges() {
        this.sheet.indexed = true;
        this.rawData = this.reader.readBlock();
        int count = ByteCodec.readInt(this.rawData, 0);
        this.sheet.rowItems = new ArrayList(count);
        int width = this.sheet.getRowAxisFields().size() + 4;
        while (true) {
            int nextRecord = this.reader.readCompressedInt();
            this.recordId = nextRecord;
            if (nextRecord != 297) {
                if (nextRecord != 300) {
                    int size = this.reader.readVarInt();
                    this.lastRecordSize = size;
                    this.reader.skip(size);
                } else {
                    this.reader.skip(1L);
                    return;
                }
            } else {
                int[] row = new int[width];
                for (int col = 4; col < width; col++) {
                    // 32767 is the placeholder for an item slot that no record fills.
                    row[col] = 32767;
                }
                BlobBuffer.add(this.sheet.rowItems, row);
                // Marks rows of an axis that carries the data pseudo-field by setting bit 0x1000
                // in the flag slot.
                if (this.sheet.getSelectedField() != null && this.sheet.getSelectedField().axisType == 1) {
                    row[3] = row[3] | 0x1000;
                }
                byte[] value = this.reader.readBlock();
                this.rawData = value;
                int depth = ByteCodec.readShort(value, 0);
                int itemType = ByteCodec.readShort(this.rawData, 2);
                // The int at offset 8 is shifted left by one and merged in, so bit 0 stays free
                // for the flag set on type 13.
                row[3] = ByteCodec.readInt(this.rawData, 8) << 1 | row[3];
                row[1] = itemType;
                // Type 13 adds 2560 (0xA00), plus bit 0 when more than one field is marked. Type
                // 14 replaces the flag slot with 8192 and drops every earlier bit, including
                // 0x1000. Type 1 adds 0x200.
                if (itemType == 13) {
                    row[3] = row[3] | 2560;
                    if (this.sheet.getRowFields().countMarked() > 1) {
                        row[3] = row[3] | 1;
                    }
                } else if (itemType == 14) {
                    row[3] = 8192;
                } else if (itemType == 1) {
                    row[3] = row[3] | 0x200;
                }
                // Rows other than type 1 have their item slots zeroed; type 1 rows keep the 32767
                // placeholder in any slot left unfilled.
                if (itemType != 1) {
                    for (int col = 4; col < width; col++) {
                        row[col] = 0;
                    }
                }
                row[0] = depth;
                if (depth > 0) {
                    // the current row is already in the list, so the previous one is one further back
                    ArrayList rowItems = this.sheet.rowItems;
                    // With rows [A, B] where B is the current row, this picks A. When the current
                    // row is the only one, index 0 is the row itself, so the copy changes nothing.
                    int[] previous = (int[]) rowItems.get((rowItems.size() > 1 ? rowItems.size() - 2 : rowItems.size() - 1));
                    // Copies the first depth item slots from the previous row, bounded by both
                    // widths. For example, depth 2 copies row[4] and row[5], and readCellRange
                    // then writes from row[6].
                    for (int col = 0; col < depth && col + 4 < width && col + 4 < previous.length; col++) {
                        row[col + 4] = previous[col + 4];
                    }
                }
                readCellRange(row, depth);
            }
        }
    }

    /**
     * Column-axis twin of readColumnRanges. It fills columnItems, sizes rows by the column-field
     * count, checks for axis type 2 and ends at 302. It leaves indexed as it is, and type 13 still
     * counts marked fields from the row-field list.
     */
    private void readRowRanges() {
        this.rawData = this.reader.readBlock();
        int count = ByteCodec.readInt(this.rawData, 0);
        this.sheet.columnItems = new ArrayList(count);
        int width = this.sheet.getColumnFields().size() + 4;
        while (true) {
            int nextRecord = this.reader.readCompressedInt();
            this.recordId = nextRecord;
            if (nextRecord != 297) {
                if (nextRecord != 302) {
                    int size = this.reader.readVarInt();
                    this.lastRecordSize = size;
                    this.reader.skip(size);
                } else {
                    this.reader.skip(1L);
                    return;
                }
            } else {
                int[] row = new int[width];
                for (int col = 4; col < width; col++) {
                    row[col] = 32767;
                }
                BlobBuffer.add(this.sheet.columnItems, row);
                if (this.sheet.getSelectedField() != null && this.sheet.getSelectedField().axisType == 2) {
                    row[3] = row[3] | 0x1000;
                }
                byte[] value = this.reader.readBlock();
                this.rawData = value;
                int depth = ByteCodec.readShort(value, 0);
                int itemType = ByteCodec.readShort(this.rawData, 2);
                row[3] = ByteCodec.readInt(this.rawData, 8) << 1 | row[3];
                row[1] = itemType;
                if (itemType == 13) {
                    row[3] = row[3] | 2560;
                    if (this.sheet.getRowFields().countMarked() > 1) {
                        row[3] = row[3] | 1;
                    }
                } else if (itemType == 14) {
                    row[3] = 8192;
                } else if (itemType == 1) {
                    row[3] = row[3] | 0x200;
                }
                if (itemType != 1) {
                    for (int col = 4; col < width; col++) {
                        row[col] = 0;
                    }
                }
                row[0] = depth;
                if (depth > 0) {
                    ArrayList colItems = this.sheet.columnItems;
                    int[] previous = (int[]) colItems.get((colItems.size() > 1 ? colItems.size() - 2 : colItems.size() - 1));
                    for (int col = 0; col < depth && col + 4 < width && col + 4 < previous.length; col++) {
                        row[col + 4] = previous[col + 4];
                    }
                }
                readCellRange(row, depth);
            }
        }
    }

    /**
     * Bits 1 to 5 of byte 0 are display switches, and the caption string starts at offset 2; bit 0
     * is not read.
     */
    private void readDisplayOptions() throws Exception {
        this.rawData = this.reader.readBlock();
        PivotTable table = this.sheet;
        int bits = this.rawData[0] & 255;
        table.setCompactRowsHeader(((bits & 2) != 0));
        this.sheet.setFieldListShown(((bits & 4) != 0));
        this.sheet.setShowEmptyRows(((bits & 8) != 0));
        this.sheet.setShowHeaders(((bits & 16) != 0));
        this.sheet.setShowDrillIndicators(((bits & 32) != 0));
        int[] captionPos = {2};
        this.sheet.setCaptionText(ByteUtil.readPackedValue(this.rawData, captionPos));
    }

    /**
     * Adds a FormulaInfo for one filter and reads nested records until end id 602. Each 161 record
     * parses filter content into info.parseTree.
     */
    private void readFilterEntries() throws Exception {
        this.rawData = this.reader.readBlock();
        FormulaInfo info = new FormulaInfo(this.bookContext);
        this.sheet.typedList.addItem(info);
        info.rowIndex = ByteCodec.readInt(this.rawData, 0);
        info.styleIndex = ByteCodec.readInt(this.rawData, 4);
        info.colIndex = Conversions.toIndex(ByteCodec.readInt(this.rawData, 8));
        info.sheetId = ByteCodec.readInt(this.rawData, 12);
        info.rowCount = ByteCodec.readInt(this.rawData, 16);
        info.colCount = ByteCodec.readInt(this.rawData, 20);
        int optionBits = this.rawData[28] & 255;
        boolean optX = (optionBits & 4) != 0;
        boolean optY = (optionBits & 8) != 0;
        // Optional texts start at offset 30, in the order notes (bit 0), formula (bit 2), display
        // (bit 3); bit 1 is not read.
        int[] textPos = {30};
        if ((optionBits & 1) != 0) {
            info.notes = ByteUtil.readPackedValue(this.rawData, textPos);
        }
        if (optX) {
            info.formulaText = ByteUtil.readPackedValue(this.rawData, textPos);
        }
        if (optY) {
            info.displayText = ByteUtil.readPackedValue(this.rawData, textPos);
        }
        while (true) {
            int nextRecord = this.reader.readCompressedInt();
            this.recordId = nextRecord;
            if (nextRecord != 161) {
                if (nextRecord != 602) {
                    int size = this.reader.readVarInt();
                    this.lastRecordSize = size;
                    this.reader.skip(size);
                } else {
                    // On the end record, each column whose filter type is 5 copies its Top10Filter
                    // count into the outline level of the row field at info.rowIndex. That field
                    // must already exist.
                    for (int index = 0; index < info.parseTree.columns.size(); index++) {
                        FilterColumn value = (FilterColumn) info.parseTree.columns.get(index);
                        if (value.getFilterType() == 5) {
                            this.sheet.getRowFields().getItem(info.rowIndex).outlineLevel = ((Top10Filter) value.getFilter()).getCount();
                        }
                    }
                    this.reader.skip(1L);
                    return;
                }
            } else {
                writeFilterDatabase(info.parseTree);
            }
        }
    }

    /**
     * Compact mode is on when bit 4 of byte 4 is clear; outline mode follows bit 2.
     */
    private void readPageSetup() throws Exception {
        byte[] value = this.reader.readBlock();
        this.rawData = value;
        PivotTable table = this.sheet;
        table.compactMode = ((value[4] & 255 & 16) == 0);
        table.setOutlineMode(((value[4] & 255 & 4) != 0));
        int[] namePos = {9};
        // Two packed strings follow each other from offset 9: the table name, then the data-source
        // name, which starts where the cursor stopped.
        this.sheet.setTableName(ByteUtil.readPackedValue(this.rawData, namePos));
        namePos[0] = namePos[0];
        this.sheet.setDataSourceName(ByteUtil.readPackedValue(this.rawData, namePos));
    }

    /**
     * Adds an ItemCursor to the event list with its mode from byte 0 and its index from offset 2.
     * The nested compact records that follow are read into the cursor's scratch style.
     */
    private void readDataValidation() {
        this.rawData = this.reader.readBlock();
        ItemCursor cursor = new ItemCursor(this.sheet.eventList);
        this.sheet.eventList.addItem(cursor);
        byte[] block = this.rawData;
        cursor.mode = block[0];
        cursor.index = ByteCodec.readInt(block, 2);
        readRowRecordsCompact(cursor.scratch);
    }

    /**
     * Builds one pivot table from the stream and returns only when end id 315 appears. The table
     * is added to the sheet's pivot-table list before any record is read, so it is attached even
     * when a reader throws part way through.
     */
    void parse(WorkbookContext context, ByteReader reader) throws Exception {
        this.session.onLoaded();
        this.reader = reader;
        this.workbook = context;
        Sheet sheet = context.sheet;
        this.bookContext = sheet;
        this.externalTable = sheet.getWorkbook();
        this.sheet = new PivotTable(this.bookContext.getPivotTables());
        // Stays false unless a 299 record is read, which sets it to true.
        this.sheet.indexed = false;
        this.bookContext.getPivotTables().addItem(this.sheet);
        while (true) {
            int nextRecord = this.reader.readCompressedInt();
            this.recordId = nextRecord;
            switch (nextRecord) {
                case 280:
                    readSheetFlags();
                    continue;
                case 285:
                    readCellStyle();
                    continue;
                case 289:
                    readCellValue();
                    continue;
                case 293:
                    readCellRecord();
                    continue;
                case 299:
                    readColumnRanges();
                    continue;
                case 301:
                    readRowRanges();
                    continue;
                case 303:
                    readDataValidation();
                    continue;
                case 309:
                    readRowRefs();
                    continue;
                case 311:
                    readColumnRefs();
                    continue;
                case 513:
                    readDisplayOptions();
                    continue;
                case 558:
                    readSheetInfoCompact(this.sheet.getSheetList());
                    continue;
                case 601:
                    readFilterEntries();
                    continue;
                case 1062:
                    readPageSetup();
                    continue;
                case 1147:
                    readSheetInfo(this.sheet.getSheetList());
                    continue;
                default:
                    // Ids not matched by the first switch are tried here; the loop leaves parse
                    // only through 315.
                    switch (nextRecord) {
                        case 314:
                            readPivotLocation();
                            continue;
                        case 315:
                            this.reader.skip(1L);
                            return;
                        case 316:
                        case 317:
                        case 318:
                        case 319:
                            // Ids 316 to 319 are kept raw, with their id and bytes, in recordsA,
                            // which is created on first use; 320 and 321 go to recordsB and 322
                            // and 323 to recordsC in the same way.
                            if (this.sheet.recordsA == null) {
                                PivotTable table = this.sheet;
                                table.recordsA = new ArrayList();
                            }
                            this.rawData = this.reader.readBlock();
                            BinaryRecordBase record = new BinaryRecordBase(this.recordId);
                            record.data = this.rawData;
                            BlobBuffer.add(this.sheet.recordsA, record);
                            continue;
                        case 320:
                        case 321:
                            if (this.sheet.recordsB == null) {
                                PivotTable table2 = this.sheet;
                                table2.recordsB = new ArrayList();
                            }
                            this.rawData = this.reader.readBlock();
                            BinaryRecordBase record2 = new BinaryRecordBase(this.recordId);
                            record2.data = this.rawData;
                            BlobBuffer.add(this.sheet.recordsB, record2);
                            continue;
                        case 322:
                        case 323:
                            if (this.sheet.recordsC == null) {
                                PivotTable table3 = this.sheet;
                                table3.recordsC = new ArrayList();
                            }
                            this.rawData = this.reader.readBlock();
                            BinaryRecordBase record3 = new BinaryRecordBase(this.recordId);
                            record3.data = this.rawData;
                            BlobBuffer.add(this.sheet.recordsC, record3);
                            continue;
                        default:
                            // Unknown records are skipped by their size, so the loop stays aligned
                            // on the next record id.
                            int size = this.reader.readVarInt();
                            this.lastRecordSize = size;
                            this.reader.skip(size);
                            continue;
                    }
            }
        }
    }
}
