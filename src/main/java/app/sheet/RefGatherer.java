/*
 * Gathers, for each qualifying name-table entry, the cell areas reached by certain formula area
 * tokens, indexed by the sheet span of each reference. gatherRefs sizes the per-entry arrays, then
 * gatherInto passes a RefGatherer to workbook.traverse. writeBytes adds area operands straight
 * into rowRefs and records in sortedLists the int that other tokens carry, which later indexes the
 * entry's token list. After the walk, gatherInto parses each recorded token and adds its area too.
 */
package app.sheet;
import app.util.ExceptionFormatter;

import app.util.Files;
import java.util.ArrayList;
import java.util.Arrays;

class RefGatherer extends ByteSink {
    private ExpressionReader reader;
    private FormulaToken2 sink;
    /**
     * rowRefs[i] belongs to name-table entry i and holds one RefList slot per sheet name; null
     * means the entry is not gathered.
     */
    private RefList[][] rowRefs;
    /**
     * sortedLists[i][0] is a count; slots 1..count hold distinct values in ascending order, so
     * binary search gives insertion points.
     */
    private int[][] sortedLists;
    /** 用于把 16-bit 引用索引解析为工作表序号。 */
    private RefTable sheetRefs;

    RefGatherer(ExpressionReader reader, FormulaToken2 sink, RefList[][] rowRefs, int[][] sortedLists) {
        this.reader = reader;
        this.sink = sink;
        this.rowRefs = rowRefs;
        this.sortedLists = sortedLists;
        this.sheetRefs = sink.getSheets().getRefTable();
    }

    /**
     * Adds the area once to every slot from firstSheet to lastSheet inclusive, in either order,
     * both read as unsigned 16-bit; first 4, last 2 fills slots 4, 2 and 3.
     */
    private static void addRange(ReferenceTableEntry address, CellArea area, RefList[] refList) {
        int col = address.firstSheet & 65535;
        if (refList[col] == null) {
            refList[col] = new RefList();
        }
        refList[col].add(area);
        if (((address.lastSheet & 65535) - (address.firstSheet & 65535)) > 0) {
            for (int j = address.lastSheet & 65535; j > col; j--) {
                if (refList[j] == null) {
                    refList[j] = new RefList();
                }
                refList[j].add(area);
            }
        } else if (((address.lastSheet & 65535) - (address.firstSheet & 65535)) < 0) {
            for (int j2 = address.lastSheet & 65535; j2 < col; j2++) {
                if (refList[j2] == null) {
                    refList[j2] = new RefList();
                }
                refList[j2].add(area);
            }
        }
    }

    /**
     * Walks the name table from its last entry down. Only entries with kind() 0, an owner sheet
     * and at least one sheet name get a rowRefs row, and only those with tokens get a sortedLists
     * row. Returns null if none qualify.
     */
    static RefList[][] gatherRefs(Workbook workbook) {
        NameTable sheetNames = workbook.getSheets().getNameTable();
        if (sheetNames == null || sheetNames.getCount() < 1) {
            return null;
        }
        int idx = sheetNames.getCount() - 1;
        RefList[][] rowRefs = null;
        int[][] sortedLists = null;
        while (idx > -1) {
            ObjectEntry sheet2 = sheetNames.getRecord(idx);
            if (sheet2.kind() == 0 && sheet2.ownerSheet != null && sheet2.getSheetNames() != null && sheet2.getSheetNames().length > 0) {
                if (rowRefs == null) {
                    rowRefs = new RefList[sheetNames.getCount()][];
                }
                rowRefs[idx] = new RefList[sheet2.getSheetNames().length];
                int sortSize = sheet2.getTokens().size();
                if (sortSize > 0) {
                    if (sortedLists == null) {
                        sortedLists = new int[rowRefs.length][];
                    }
                    // Over four tokens the list starts at a quarter size, rounded up: 10 tokens
                    // give (10 + 3) >> 2 = 3 slots plus the count slot.
                    if (sortSize > 4) {
                        sortSize = (sortSize + 3) >> 2;
                    }
                    sortedLists[idx] = new int[sortSize + 1];
                }
            }
            idx--;
        }
        if (rowRefs == null) {
            return null;
        }
        return gatherInto(workbook, rowRefs, sortedLists);
    }

    /**
     * The traversal fills sortedLists, so it must run first; recorded indices are then parsed from
     * highest to lowest, and only results of kind() 8 add their area.
     */
    static RefList[][] gatherInto(Workbook workbook, RefList[][] rowRefs, int[][] sortedLists) {
        ItemAdapter itemAdapter = new ItemAdapter(workbook.getSheets());
        workbook.traverse(new RefGatherer(workbook.createWriter(), itemAdapter, rowRefs, sortedLists));
        if (sortedLists != null) {
            workbook.isSingleMode();
            NameTable sheetNames = workbook.getSheets().getNameTable();
            for (int i = 0; i < sortedLists.length; i++) {
                if (sortedLists[i] != null && sortedLists[i][0] > 0) {
                    ArrayList tokens = sheetNames.getRecord(i).getTokens();
                    int[] sortedList = sortedLists[i];
                    RefList[] refs = rowRefs[i];
                    for (int j = sortedList[0]; j > 0; j--) {
                        Evaluator expr = ((FormulaToken3) tokens.get(sortedList[j])).parseFromBytes(itemAdapter, i);
                        if (expr.kind() == 8) {
                            ReferenceOperand operand = ((ParsedToken) expr).toOperand();
                            addRange(operand.getAddress(), operand.getArea(), refs);
                        }
                    }
                }
            }
        }
        return rowRefs;
    }

    /**
     * Offsets 1, 2, 3 and 10 set the shared sink's mode (10 also sets type 10 and resets it) and
     * report handled; others return false.
     */
    @Override
    public boolean accept(int offset) {
        switch (offset) {
            case 1:
                this.sink.setSimple();
                return true;
            case 2:
                this.sink.setNamedRef();
                return true;
            case 3:
                this.sink.setCellRef();
                return true;
            case 10:
                this.sink.type = 10;
                this.sink.reset();
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean write(Object rawValue, byte[] bytes, int idx, int len) {
        this.sink.value = rawValue;
        return writeBytes(bytes, idx, len);
    }

    /**
     * Scans until the reader runs out or a token can't be skipped, and both exits return false.
     * Each handled token's 16-bit index right after the token byte resolves through sheetRefs to a
     * bookIndex.
     */
    @Override
    public boolean writeBytes(byte[] bArr, int i, int i2) {
        this.reader.load(bArr, i, i2);
        while (this.reader.hasMore()) {
            byte readByte = this.reader.next();
            if (readByte == 57 || readByte == 89 || readByte == 121) {
                int position = this.reader.position();
                int sheetIndex = ByteCodec.readShort(bArr, position + 1) & 65535;
                ReferenceTableEntry sheetAddr = this.sheetRefs.getAddress(sheetIndex);
                int[] sortedIndex = this.sortedLists != null ? this.sortedLists[sheetAddr.bookIndex & 65535] : null;
                if (sortedIndex != null) {
                    int val = this.reader.readIntAt(position + 3);
                    // Searches slots 1..count only; a miss returns -(insertion point) - 1, decoded
                    // into pos.
                    int ndx = Arrays.binarySearch(sortedIndex, 1, sortedIndex[0] + 1, val);
                    if (ndx < 0) {
                        int pos = (-ndx) - 1;
                        sortedIndex[0] = sortedIndex[0] + 1;
                        // When full, the array doubles: with [2, 5, 9] and val 7, pos is 2 and the
                        // count becomes 3, equal to the length, so the result is [3, 5, 7, 9, 0,
                        // 0]. Slot 0 is copied after the increment.
                        if (sortedIndex[0] == sortedIndex.length) {
                            int[] newSorted = new int[sortedIndex[0] << 1];
                            System.arraycopy(sortedIndex, 0, newSorted, 0, pos);
                            if (pos < sortedIndex[0]) {
                                System.arraycopy(sortedIndex, pos, newSorted, pos + 1, sortedIndex[0] - pos);
                            }
                            newSorted[pos] = val;
                            this.sortedLists[sheetAddr.bookIndex & 65535] = newSorted;
                        } else {
                            if (pos < sortedIndex[0]) {
                                System.arraycopy(sortedIndex, pos, sortedIndex, pos + 1, sortedIndex[0] - pos);
                            }
                            sortedIndex[pos] = val;
                        }
                    }
                }
                // Skips 7 bytes from the token start, whether or not the value was recorded.
                this.reader.seek(position + 7);
            } else if (readByte == 58 || readByte == 90 || readByte == 122) {
                int position = this.reader.position();
                int sheetIndex = ByteCodec.readShort(bArr, position + 1) & 65535;
                ReferenceTableEntry sheetAddr = this.sheetRefs.getAddress(sheetIndex);
                RefList[] refs = this.rowRefs[sheetAddr.bookIndex & 65535];
                if (refs != null) {
                    addRange(sheetAddr, this.reader.readArea3dRel(this.sink).getArea(), refs);
                } else {
                    // With no row for this entry, the area is skipped unread: 5 + getVersion()
                    // bytes from the token start.
                    this.reader.seek(position + 5 + this.reader.getVersion());
                }
            } else if (readByte == 59 || readByte == 91 || readByte == 123) {
                int position = this.reader.position();
                int sheetIndex = ByteCodec.readShort(bArr, position + 1) & 65535;
                ReferenceTableEntry sheetAddr = this.sheetRefs.getAddress(sheetIndex);
                RefList[] refs = this.rowRefs[sheetAddr.bookIndex & 65535];
                if (refs != null) {
                    addRange(sheetAddr, this.reader.readArea3dAbs(this.sink).getArea(), refs);
                } else {
                    this.reader.seek(position + 7 + (this.reader.getVersion() << 1));
                }
            } else if (!this.reader.skipToken()) {
                // In debug mode the unknown token's byte is logged in hex along with text appended
                // by the sink.
                if (ExceptionFormatter.isDebug()) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("[GatherExternalRef]Unknown formula token[");
                    HexDigits.append(sb, this.reader.next());
                    sb.append("]");
                    this.sink.appendWrapped(sb);
                    ExceptionFormatter.log(ValueMath.toText(sb));
                }
                return false;
            }
        }
        return false;
    }

    @Override
    public FormulaToken2 getHandle() {
        return this.sink;
    }
}
