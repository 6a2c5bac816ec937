/*
 * Serializes one sheet's rows and cells into a byte stream grouped in blocks of 32 rows, and
 * records the bounds of what it wrote. When the save context offers a cell cache for the sheet,
 * the constructor writes the cells once, into a temporary file or an in-memory buffer, and writeTo
 * later copies those bytes out. Otherwise writeTo streams the cells from a PlainCellIterator.
 * writeCells buffers each block's row records and cell records separately, then flushBlock emits
 * them followed by a per-block index record and appends the block's offset to offsets. Adjacent
 * blank cells and adjacent type-6 cells are packed into run records by writeBlankCells and
 * writeRkCells.
 */
package app.sheet;

import java.util.ArrayList;

class RowBlockWriter {
    /**
     * firstRow is the first row with cells and firstColumn the smallest first-cell column. lastRow
     * ends one past the last row with cells, and all three are 0 when no row has cells.
     */
    int firstRow = 0;
    int lastRow = 0;
    int firstColumn = 0;
    /**
     * The largest used column count of any row, which is one past the last column written in that
     * row.
     */
    int maxSpan = 0;
    /**
     * Holds one entry per flushed block: the sink position at the block's index record, measured
     * from where this sheet's writing started.
     */
    IntStack offsets = new IntStack();
    /**
     * Created on the first marked hidden option cell; it collects up to 8192 single-cell areas.
     */
    RecordBuffer sharedStrings;
    private Sheet sheet;
    private BiffSaveContext document;
    private Worksheet sheetData;
    private boolean useCache;
    private CellBlockSource cellSource;
    private String cacheFileName;
    private ByteBufferStream cacheBuffer;
    /**
     * Byte length of the cached cell data, or -1 when no cache is used.
     */
    int cacheLength;

    RowBlockWriter(BiffSaveContext document, int sheetindex) throws Exception {
        this.document = document;
        this.sheet = document.model.workbook.getSheets().get(sheetindex);
        this.sheetData = this.sheet.getWorksheet();
        this.useCache = false;
        int compactLength = -1;
        // The assignment inside the condition stores the cache's source for this sheet; caching is
        // enabled only when both a cache and a source exist.
        if (document.cellCache != null && (this.cellSource = document.cellCache.getCellSource(this.sheet)) != null) {
            this.useCache = true;
            if (document.tempFilePrefix != null) {
                this.cacheFileName = document.tempFilePrefix + "_Cells" + sheetindex + ".dat";
                FileStream tempFile = new FileStream(this.cacheFileName, 2, 3);
                boolean written = false;
                try {
                    writeCells(new LittleEndianWriter(tempFile), this.cellSource);
                    compactLength = (int) tempFile.getLength();
                    written = true;
                } finally {
                    tempFile.close();
                    if (!written) {
                        new java.io.File(this.cacheFileName).delete();
                    }
                }
            } else {
                this.cacheBuffer = new ByteBufferStream(1024000);
                writeCells(new LittleEndianWriter(this.cacheBuffer), this.cellSource);
                compactLength = (int) this.cacheBuffer.getLength();
                // shrink the buffer when more than a tenth of it is unused
                if ((this.cacheBuffer.getCapacity() - compactLength) * 10 > compactLength) {
                    // For example, 800000 bytes in a 1024000-byte buffer gives 224000 * 10 =
                    // 2240000, which exceeds 800000, so the data is copied into an exact-size
                    // array. At 950000 bytes, 74000 * 10 = 740000 does not exceed it and the
                    // buffer is kept.
                    byte[] compacted = new byte[compactLength];
                    System.arraycopy(this.cacheBuffer.getBuffer(), 0, compacted, 0, (int) this.cacheBuffer.getLength());
                    this.cacheBuffer = new ByteBufferStream(compacted, 0, compactLength, false, true);
                }
            }
        }
        this.cacheLength = compactLength;
        // Without a cache, offsets gets one placeholder zero per 32-row block spanned by the row
        // store's values. writeCells clears and refills offsets when the cells are actually
        // written.
        if (!this.useCache) {
            IndexRangeMap metrics = this.sheetData.getRowStore();
            if (metrics.size() > 0) {
                int pos = metrics.positionOf(65535);
                // A negative position encodes an insertion point as -(point) - 1, which is undone
                // before the point is passed to findBoundary.
                if (pos < 0) {
                    pos = metrics.findBoundary(-pos - 1, true);
                }
                if (pos > -1) {
                    int sum = metrics.valueAt(pos);
                    int first = metrics.valueAt(0);
                    if (0 < pos) {
                        // For example, a first value of 0 and a value of 100 at pos give 100 / 32
                        // - 0 / 32 = 3; the loop then runs for diff 3, 2, 1 and 0, pushing four
                        // zeros.
                        for (int diff = (sum / 32) - (first / 32); diff > -1; diff--) {
                            this.offsets.push(0);
                        }
                    } else {
                        this.offsets.push(0);
                    }
                }
            }
        }
    }

    /**
     * Emits one finished block. The state list holds the block's start position in the sink, the
     * size of its first row record and a 0, followed by the cell-buffer position after each row
     * that had cells. Entry 1 is rewritten as that header size minus all buffered row-record
     * bytes, with the mask keeping the low 32 bits. With no cell bytes, removeRange trims the
     * entries past the first two. Otherwise the last position, which marks the end of the final
     * row's cells, is dropped, so each remaining entry is where a row's cells begin. Row records
     * are written before cell records.
     */
    private void flushBlock(ArrayList state, ByteBufferStream buffer, ByteBufferStream buffer2, LittleEndianWriter sink, int blockStart) throws Exception {
        if (state.size() > 0) {
            Long rowSize = (Long) state.get(1);
            state.set(1, Long.valueOf(rowSize.longValue() & 4294967295L) - buffer2.getPosition());
            if (buffer.getLength() < 1) {
                BlobBuffer.removeRange(state, 2, state.size() - 2);
            } else {
                state.remove(state.size() - 1);
            }
            ReadSource source = sink.getOutput();
            buffer2.writeTo(source);
            buffer2.setLength(0L);
            buffer.writeTo(source);
            buffer.setLength(0L);
        }
        // This runs even when state is empty, for example when writeCells passes a 32-row range
        // that has no rows. Such a range still gets an offset and an index record with no values.
        this.offsets.push((int) sink.getPosition() - blockStart);
        ValueRangeRecord block = new ValueRangeRecord();
        block.setValues(state);
        block.write(sink);
        state.clear();
    }

    private void writeCells(LittleEndianWriter sink, PlainCellIterator source) throws Exception {
        // Offsets and extents are reset, so this method can run again on the same instance, as
        // writeTo does when there is no cache.
        this.offsets.clear();
        this.lastRow = 0;
        this.maxSpan = 0;
        CellSheet rowSource = source.nextRow();
        // With no rows, nothing is written, not even a block index.
        if (rowSource == null) {
            this.firstRow = 0;
            this.firstColumn = 0;
            return;
        }
        // cell records and row records are buffered separately and flushed per block of 32 rows
        ByteBufferStream buffer = new ByteBufferStream(128000);
        LittleEndianWriter sink3 = new LittleEndianWriter(buffer);
        ByteBufferStream blobBuffer2 = new ByteBufferStream(640);
        LittleEndianWriter sink4 = new LittleEndianWriter(blobBuffer2);
        // Offsets are measured from here, so they are relative to the start of this sheet's cell
        // data.
        int blockStart = (int) sink.getPosition();
        this.firstRow = -1;
        this.firstColumn = -1;
        int rowStart = rowSource.getRowNumber();
        // This is the last row of the 32-row block that holds the first row: row 70 gives 70 - 6 +
        // 31 = 95, so the block covers rows 64 to 95.
        int maxRow = rowStart - (rowStart % 32) + 31;
        RecordFlags previous = new RecordFlags();
        IntStack style = new IntStack();
        IntStack formula = new IntStack();
        new ArrayList();
        ArrayList block = new ArrayList();
        while (true) {
            this.sheet.getWorkbook().checkCancelled();
            RecordFlags flags = rowSource.readRow(previous, 15);
            int rowXf;
            boolean snapshot;
            // A row with its own format supplies rowXf for cells that have no xf, and snapshot
            // records that. Any row xf of 4095 or more is replaced by 15.
            if (flags.hasCustomFormat()) {
                rowXf = rowSource.getRowStyle();
                snapshot = true;
            } else {
                rowXf = 15;
                snapshot = false;
            }
            if (rowXf >= 4095) {
                rowXf = 15;
            }
            int row = flags.row;
            // Passing maxRow closes the current block, and a jump across several blocks flushes
            // once per 32 rows. For example, maxRow 95 and row 200 flush four times (maxRow
            // becomes 127, 159, 191, 223): once for the current block and then three empty blocks.
            while (row > maxRow) {
                flushBlock(block, buffer, blobBuffer2, sink, blockStart);
                maxRow += 32;
            }
            // A row above 65535 stops writing after the flushes above; no further rows are read.
            if (row > 65535) {
                break;
            }
            int used;
            short firstCol;
            CellValue entry = source.nextCell();
            if (entry != null) {
                firstCol = entry.format;
                // A negative firstColumn means no cell has been seen yet.
                if (firstCol < this.firstColumn || this.firstColumn < 0) {
                    this.firstColumn = firstCol;
                }
                // c1 is the column just after the last cell handled, so a pending run ends at c1 -
                // 1.
                int c1 = 0;
                while (true) {
                    this.sheet.getWorkbook().checkCancelled();
                    int col = entry.format;
                    // Columns above 255 end this row's cell loop, and the row's later cells are
                    // not written.
                    if (col > 255) {
                        break;
                    }
                    // A gap before this cell ends any pending run of type-6 values, because
                    // writeRkCells assumes the run covers consecutive columns ending at c1 - 1.
                    if (col > c1 && style.size() > 0) {
                        writeRkCells(sink3, style, formula, row, c1);
                    }
                    if (style.size() > 0) {
                        if (entry.type != 6) {
                            writeRkCells(sink3, style, formula, row, c1);
                        }
                    } else if (formula.size() > 0) {
                        // A pending blank run is written when this cell is not blank or the gap is
                        // more than 3 columns. A blank cell 1 to 3 columns away instead extends
                        // the run with filler xfs: a blank at column 10 with c1 at 7 adds fillers
                        // for columns 7, 8 and 9.
                        if (entry.type != 0 || col - c1 > 3) {
                            writeBlankCells(sink3, formula, row, c1);
                        } else {
                            // fill short gaps with blank cells so the run stays contiguous
                            for (int run = c1; run < col; run++) {
                                if (snapshot) {
                                    formula.push(rowXf);
                                } else {
                                    int gapXf = this.sheetData.columnMetrics.map(run);
                                    if (gapXf < 0) {
                                        gapXf = 15;
                                    }
                                    formula.push(gapXf);
                                }
                            }
                        }
                    }
                    // An index of -1 means the cell has no xf of its own. snapshot then picks the
                    // row style; otherwise the column's xf is used, or 15 when the column has
                    // none.
                    int xf = entry.index;
                    if (xf == -1) {
                        if (snapshot) {
                            xf = rowXf;
                        } else {
                            xf = this.sheetData.columnMetrics.map(col);
                            if (xf < 0) {
                                xf = 15;
                            }
                        }
                    }
                    if (xf >= 4095) {
                        xf = 15;
                    }
                    // Blank (0) and type-6 cells only queue xfs and values for later run records;
                    // every other type writes its record at once. Each record starts with a 2-byte
                    // id and a 2-byte payload length.
                    switch (entry.type) {
                        case 0:
                            formula.push(xf);
                            break;
                        // Payload 14 = row 2 + column 2 + xf 2 + the 8-byte double bits.
                        case 1:
                            sink3.writeShort((short) 515);
                            sink3.writeShort((short) 14);
                            sink3.writeUShort(row);
                            sink3.writeShort((short) col);
                            sink3.writeShort((short) xf);
                            sink3.writeLong(ByteCodec.doubleToBits((Double) entry.value));
                            break;
                        // Cases 2 and 3 share one 8-byte layout; the final byte is 0 for a boolean
                        // and 1 for the byte value of case 3.
                        case 2:
                            sink3.writeShort((short) 517);
                            sink3.writeShort((short) 8);
                            sink3.writeUShort(row);
                            sink3.writeShort((short) col);
                            sink3.writeShort((short) xf);
                            sink3.writeByte((byte) (((Boolean) entry.value).booleanValue() ? 1 : 0));
                            sink3.writeByte((byte) 0);
                            break;
                        case 3:
                            sink3.writeShort((short) 517);
                            sink3.writeShort((short) 8);
                            sink3.writeUShort(row);
                            sink3.writeShort((short) col);
                            sink3.writeShort((short) xf);
                            sink3.writeByte((Byte) entry.value);
                            sink3.writeByte((byte) 1);
                            break;
                        case 4: {
                            Option opt = (Option) entry.value;
                            int len = opt.index;
                            // A negative index writes the text inline. The payload is 9 header
                            // bytes (row, column, xf, character count and flag) plus the encoded
                            // bytes, and the flag is 0 when the byte count equals the character
                            // count, otherwise 1.
                            if (len < 0) {
                                byte[] buf = StringCodec.encode(opt.label);
                                sink3.writeShort((short) 516);
                                sink3.writeShort((short) (buf.length + 9));
                                sink3.writeUShort(row);
                                sink3.writeShort((short) col);
                                sink3.writeShort((short) xf);
                                sink3.writeShort((short) opt.label.length());
                                sink3.writeByte((byte) (opt.label.length() == buf.length ? 0 : 1));
                                sink3.writeBytes(buf, buf.length);
                                break;
                            }
                            // Otherwise the record carries only the 4-byte index: 2 + 2 + 2 + 4 =
                            // 10.
                            sink3.writeShort((short) 253);
                            sink3.writeShort((short) 10);
                            sink3.writeUShort(row);
                            sink3.writeShort((short) col);
                            sink3.writeShort((short) xf);
                            // The first marked hidden cell sets sharedStrings' size and format
                            // from its value. Each such cell then adds a one-cell area, until 8192
                            // areas are held.
                            if (entry.marked && opt.isHidden()) {
                                ImageRecord image = (ImageRecord) entry.value;
                                if (this.sharedStrings == null) {
                                    this.sharedStrings = new RecordBuffer();
                                    this.sharedStrings.size = image.getSize();
                                    this.sharedStrings.format = image.getFlags();
                                }
                                if (this.sharedStrings.rows.size() < 8192) {
                                    CellArea area = new CellArea();
                                    area.lastRow = row;
                                    area.firstRow = row;
                                    area.lastColumn = area.firstColumn = entry.format;
                                    BlobBuffer.add(this.sharedStrings.rows, area);
                                }
                            }
                            sink3.writeInt(len);
                            break;
                        }
                        case 5: {
                            ByteValue cell = (ByteValue) entry.value;
                            byte[] bytes = cell.data;
                            // A null data array writes nothing for the cell, but c1 still advances
                            // past its column.
                            if (bytes == null) {
                                break;
                            }
                            FormulaCellRecord objectCell = new FormulaCellRecord(bytes);
                            objectCell.populate(row, (byte) col, xf, cell.type, cell.value, cell.getOptions(this.sheetData));
                            objectCell.write(sink3);
                            RecordBase extra;
                            // At most one extra record (the array or shared formula the cell
                            // anchors) follows the formula. A string result record, when the result
                            // type is 4, always comes last.
                            if (cell.getSharedData() != null) {
                                if (cell.isArray()) {
                                    ArrayRecord bounds = new ArrayRecord();
                                    extra = bounds;
                                    bounds.populate(cell.getSharedData());
                                } else {
                                    SharedFormulaRecord dataFormat = new SharedFormulaRecord();
                                    extra = dataFormat;
                                    dataFormat.populate(cell.getSharedData());
                                }
                                extra.write(sink3);
                            }
                            if (cell.type == 4) {
                                new StringResultRecord((String) cell.value).write(sink3);
                            }
                            break;
                        }
                        // The type-6 value and its xf go onto the two stacks together, which keeps
                        // them the same length so writeRkCells can pair them by index.
                        case 6:
                            style.push((Integer) entry.value);
                            formula.push(xf);
                            break;
                        default:
                            break;
                    }
                    // After the loop, c1 is the row's used column count.
                    c1 = col + 1;
                    entry = source.nextCell();
                    if (entry == null) {
                        break;
                    }
                }
                // Any run still pending at the end of the row is written before the row record.
                if (style.size() > 0) {
                    writeRkCells(sink3, style, formula, row, c1);
                } else if (formula.size() > 0) {
                    writeBlankCells(sink3, formula, row, c1);
                }
                used = c1;
            } else {
                used = 0;
                firstCol = 0;
            }
            // The row record takes firstCol and used as the row's column span; a row without cells
            // gets 0 and 0.
            RowRecord header = new RowRecord();
            header.populate(flags, firstCol, used);
            // The first row of a block starts the state list with the block's sink position, this
            // row record's byte size and a 0. Later rows only add their row-record bytes.
            if (block.size() < 1) {
                Long position = sink.getPosition();
                BlobBuffer.add(block, position);
                long headerPos = blobBuffer2.getPosition();
                header.write(sink4);
                BlobBuffer.add(block, blobBuffer2.getPosition() - headerPos);
                BlobBuffer.add(block, 0L);
            } else {
                header.write(sink4);
            }
            // Only rows with cells widen the sheet's extents and add a cell-buffer end position to
            // the block state.
            if (used > 0) {
                if (used > this.maxSpan) {
                    this.maxSpan = used;
                }
                if (this.firstRow < 0) {
                    this.firstRow = row;
                }
                this.lastRow = row;
                BlobBuffer.add(block, buffer.getPosition());
            }
            rowSource = source.nextRow();
            if (rowSource == null) {
                break;
            }
        }
        // The last, partial block is flushed here in every case, including when the loop stopped
        // at a row past 65535.
        flushBlock(block, buffer, blobBuffer2, sink, blockStart);
        if (this.firstRow < 0) {
            this.firstRow = 0;
            this.firstColumn = 0;
            return;
        }
        // lastRow becomes exclusive: one past the last row with cells.
        this.lastRow++;
    }

    /**
     * firstCol is the column after the run, so the run starts at firstCol minus its length. A
     * single xf writes a 6-byte record (row, column, xf). More write the row, the start column,
     * one xf per cell and the last column: three blanks before column 5 start at 2 and end at 4,
     * with a payload of 3 * 2 + 6 = 12.
     */
    private void writeBlankCells(LittleEndianWriter sink, IntStack formula, int row, int firstCol) throws Exception {
        int size = formula.size();
        int firstCol2 = firstCol - size;
        short lastValue;
        if (size == 1) {
            sink.writeShort((short) 513);
            sink.writeShort((short) 6);
            sink.writeUShort(row);
            sink.writeShort((short) firstCol2);
            lastValue = (short) formula.get(0);
        } else {
            sink.writeShort((short) 190);
            sink.writeShort((short) ((size * 2) + 6));
            sink.writeUShort(row);
            sink.writeShort((short) firstCol2);
            int col_2 = firstCol2;
            for (int i = 0; i < size; i++) {
                sink.writeShort((short) formula.get(i));
                col_2++;
            }
            lastValue = (short) (col_2 - 1);
        }
        sink.writeShort(lastValue);
        // Clearing the stack is what ends the run for the caller.
        formula.clear();
    }

    /**
     * Uses the same layout rule as writeBlankCells, pairing each xf from formula with a 4-byte
     * value from style. One cell gives a 10-byte payload (row, column, xf, value), and n cells
     * give n * 6 + 6, for example 18 for two cells at columns 7 and 8 when firstCol is 9. Both
     * stacks are cleared, so a following blank run starts empty.
     */
    private void writeRkCells(LittleEndianWriter sink, IntStack style, IntStack formula, int row, int firstCol) throws Exception {
        int size = style.size();
        int firstCol2 = firstCol - size;
        if (size == 1) {
            sink.writeShort((short) 638);
            sink.writeShort((short) 10);
            sink.writeUShort(row);
            sink.writeShort((short) firstCol2);
            sink.writeShort((short) formula.get(0));
            sink.writeInt(style.get(0));
        } else {
            sink.writeShort((short) 189);
            sink.writeShort((short) ((size * 6) + 6));
            sink.writeUShort(row);
            sink.writeShort((short) firstCol2);
            int col_2 = firstCol2;
            for (int i = 0; i < size; i++) {
                sink.writeShort((short) formula.get(i));
                sink.writeInt(style.get(i));
                col_2++;
            }
            int lastCol = col_2 - 1;
            sink.writeShort((short) lastCol);
        }
        style.clear();
        formula.clear();
    }

    /**
     * There are three paths. Cached bytes in memory are rewound and copied. Without a cache, the
     * cells are generated straight into out, which also refreshes offsets and extents. With a
     * cache file, its bytes are copied and the file is then deleted.
     */
    void writeTo(LittleEndianWriter out) throws Exception {
        if (!this.useCache || this.cacheFileName == null) {
            ByteBufferStream byteBufferStream = this.cacheBuffer;
            if (byteBufferStream != null) {
                byteBufferStream.seek(0L, 0);
                this.cacheBuffer.writeTo(out.getOutput());
                return;
            } else if (!this.useCache) {
                writeCells(out, new PlainCellIterator(this.sheet));
                return;
            } else {
                return;
            }
        }
        FileStream stream = new FileStream(this.cacheFileName, 3, 1);
        stream.copyTo(out.getOutput());
        stream.close();
        new java.io.File(this.cacheFileName).delete();
    }
}
