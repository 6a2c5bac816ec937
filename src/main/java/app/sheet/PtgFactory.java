/*
 * Turns reference text from formulas into node objects and writes those nodes as token bytes.
 * parseA1Ref and parseR1C1 produce a packed long: the row sits in the low word, the column above
 * it, plus relative and missing flags. The factory methods wrap packed values, names and sheet
 * tokens in the nested node classes, while resolveReference, resolveQualifiedRef and
 * resolveSheetRange map book and sheet prefixes onto reference-table indexes, adding entries and
 * sheet names when asked to register. In most nodes appendChild only advances the buffer position
 * by the token's size, insertBefore writes the bytes, and createLayout builds an evaluator
 * instead. ParseContext fields such as stage, inNameDef, compact and relative pick the encoding,
 * and several methods change the book's tables and ctx.changed as they run.
 */
package app.sheet;

import java.util.ArrayList;
import app.sheet.BlobBuffer;
import app.sheet.StringCodec;
import app.util.SheetNameUtil;
import app.util.ValueConverter;

/**
 * Builds and encodes formula reference tokens.
 * A packed reference keeps the row in the low 32 bits and the column above them;
 * 0x800000000000 marks a relative row, 0x400000000000 a relative column,
 * 0x10000000000000 a missing column and 0x20000000000000 a missing row.
 * Both "missing" flags together (13510798882111488L) mean an invalid reference.
 */
class PtgFactory {

    /**
     * Wraps an int as a LiteralNameRef. The NameRef(int) constructor stores value + 1, so
     * intLiteral(5) holds 6, and LiteralNameRef.insertBefore writes that 6 unchanged as the name
     * index.
     */
    static MarkupNode intLiteral(int value) {
        return new LiteralNameRef(value);
    }

    /**
     * Wraps name text. The text is matched or added to the getWindowViews() list only when
     * LiteralNameRef.insertBefore runs, and then with book-wide scope (-1).
     */
    static MarkupNode stringLiteral(String value) {
        return new LiteralNameRef(value);
    }

    /**
     * Rebinds a sheet token whose reference entry has no concrete sheet yet to a sheet of the same
     * book entry, creating the sheet name and the reference entry when needed; every other token
     * comes back only dereferenced.
     */
    private static FormulaToken4 resolveSheetIndex(FormulaToken4 sheetRef, char[] text, ParseContext ctx) {
        // The token is dereferenced first so getExternIndex reads a reference-table index; at
        // stage 2 that dereferenced token is the whole result.
        FormulaToken4 token = sheetRef.dereference(ctx);
        if (ctx.stage == 2) {
            return token;
        }
        // Only entries whose firstSheet word equals 0xFFFE, and whose book entry has kind 0, are
        // rebound; the & 0xFFFF reads the short as unsigned before the comparison.
        ReferenceTableEntry ref = ctx.book.getRefTable().getCellAddress(token.getExternIndex());
        if ((ref.firstSheet & 0xFFFF) != 0xFFFE) {
            return token;
        }
        ObjectEntry objectEntry = ctx.book.getNameTable().getRecord(ref.bookIndex & 0xFFFF);
        if (objectEntry.getKind() != 0) {
            return token;
        }
        // The sheet name comes from the entry's name: text from the first '.' on is cut off, so if
        // toSheetName yields "Data.csv" the name used is "Data", and a result of 32 or more
        // characters is replaced by "Sheet1".
        String paramString = SheetNameUtil.toSheetName(objectEntry.getName());
        int dot = paramString.indexOf('.');
        int j = 0;
        if (dot != -1) {
            paramString = paramString.substring(0, dot);
        }
        if (paramString.length() >= 32) {
            paramString = "Sheet1";
        }
        int i;
        // An existing sheet name of the entry, compared with StringCodec.sameText, is reused, and
        // findOrAddRef gets first and last sheet both set to its position j.
        if (objectEntry.getSheetNames() != null && objectEntry.getSheetNames().length > 0) {
            for (; j < objectEntry.getSheetNames().length; j++) {
                if (StringCodec.sameText(objectEntry.getSheetNames()[j], paramString)) {
                    i = ctx.book.getRefTable().findOrAddRef(ref.bookIndex & 0xFFFF, j, j, true);
                    return FormulaToken4.newExternIndex((short) i);
                }
            }
        }
        // Not found: the name is appended to the entry's sheet names and a new reference entry
        // covers only that new last position; the cast to short keeps the low 16 bits of the
        // returned index.
        objectEntry.addName(paramString);
        int last = objectEntry.getSheetNames().length - 1;
        i = ctx.book.getRefTable().addRef(ref.bookIndex & 0xFFFF, last, last);
        return FormulaToken4.newExternIndex((short) i);
    }

    /**
     * Writes the column word of a packed reference, taken from bits 32 and up and paired with the
     * relative-column flag. When ctx.relative is set and the column is relative, the column is
     * stored as an offset from ctx.baseCol; a negative offset is raised by one and then by
     * maxCols, so column 2 at baseCol 5 with maxCols 16383 gives -3, then -2, then 16381.
     */
    public static void writeRowOffset(long paramLong, ParseContext paramParseContext, FormulaTokenBuffer paramRecordBuffer2) {
        long l;
        int i3;
        if (paramParseContext.relative && (0x400000000000L & paramLong) != 0L) {
            i3 = (int) ((paramLong >> 32) & 0x3FFFL) - paramParseContext.baseCol;
            int i2 = i3;
            if (i3 < 0) {
                i3++;
                i2 = i3 + paramParseContext.maxCols;
            }
            // Compact form: the offset's low byte, then a byte holding both relative flags shifted
            // down by 40, which puts the row flag at 0x80 and the column flag at 0x40.
            if (paramParseContext.compact) {
                i3 = i2;
                paramRecordBuffer2.data[paramRecordBuffer2.position++] = (byte) i3;
                paramRecordBuffer2.data[paramRecordBuffer2.position++] = (byte) (int) ((paramLong >> 40) & 0xC0L);
            } else {
                // Wide form: one 16-bit word with the offset in the low bits and the two relative
                // flags kept in bits 15 and 14, because 0xC000 masks them out of bits >> 32.
                l = paramLong >> 32;
                paramRecordBuffer2.position += ValueConverter.writeShort(paramRecordBuffer2.data, paramRecordBuffer2.position, (short) (int) (i2 | (0xC000 & l)));
            }
        } else {
            int i;
            // Non-relative path: stage 3 masks the column to 14 bits, dropping the flag bits,
            // while other stages keep 16 bits so the row flag (0x8000) and column flag (0x4000)
            // stay in the word. The return value of writeShort is used as the byte count to
            // advance by.
            if (paramParseContext.stage == 3) {
                i = ValueConverter.writeShort(paramRecordBuffer2.data, paramRecordBuffer2.position, (short) (int) ((paramLong >> 32) & 0x3FFFL));
            } else {
                i = ValueConverter.writeShort(paramRecordBuffer2.data, paramRecordBuffer2.position, (short) (int) ((paramLong >> 32) & 0xFFFFL));
            }
            paramRecordBuffer2.position += i;
        }
    }

    /**
     * Packs a row with no column. The missing-column flag is always set (4503599627370496L equals
     * 0x10000000000000L), and when relative the relative-row flag 0x800000000000L is added, which
     * gives 4644337115725824L. For example, encodeRow(4, false) returns 4 | 0x10000000000000L.
     */
    public static long encodeRow(int paramInt, boolean paramBoolean) {
        long l;
        if (paramBoolean) {
            l = 4644337115725824L;
        } else {
            l = 4503599627370496L;
        }
        return paramInt | l;
    }

    /**
     * Packs a full cell: row in the low 32 bits, column shifted left by 32, then the relative-row
     * flag when paramBoolean1 and the relative-column flag when paramBoolean2. For example,
     * encodeRange(1, false, 2, false) returns 0x200000001, the value parseR1C1 gives for "R2C3".
     */
    public static long encodeRange(int paramInt1, boolean paramBoolean1, int paramInt2, boolean paramBoolean2) {
        long l1 = paramInt1;
        long l3 = paramInt2;
        long l2 = l1 | l3 << 32;
        l1 = l2;
        if (paramBoolean1) {
            l1 = l2 | 0x800000000000L;
        }
        l2 = l1;
        if (paramBoolean2) {
            l2 = l1 | 0x400000000000L;
        }
        return l2;
    }

    /**
     * Parses R1C1 text from start up to the exclusive end index len into a packed reference, or
     * into the invalid value (both missing flags) on any malformed input. It accepts a lone row or
     * column part, a row followed by a column, absolute 1-based numbers and bracketed signed
     * offsets resolved against host.baseRow and host.baseCol. With host.hiddenFlag the letters 's'
     * and 'z' take the places of 'c' and 'r'.
     */
    public static long parseR1C1(
            ParseContext host, char[] refText, int start, int len) {
        // ORing with 0x20 lower-cases ASCII letters, so 'R' and 'r' match alike; the same trick is
        // used for the column letter further on.
        char c = (char) (refText[start] | 0x20);
        boolean isColumn;
        if (host.hiddenFlag) {
            if (c != 's') {
                if (c != 'z') {
                    return 13510798882111488L;
                }
                isColumn = false;
            } else {
                isColumn = true;
            }
        } else if (c != 'c') {
            if (c != 'r') {
                return 13510798882111488L;
            }
            isColumn = false;
        } else {
            isColumn = true;
        }
        // A bare letter with nothing after it, such as "R" alone, means the current row (or
        // column) as a relative reference.
        int pos = start + 1;
        if (pos == len) {
            if (isColumn) {
                return encodeCol(host.baseCol, true);
            }
            return encodeRow(host.baseRow, true);
        }
        char c1 = refText[pos];
        boolean relative;
        boolean negative;
        // '[' starts a relative offset that may carry a '-' or '+' sign; text that ends right
        // after the bracket or the sign is invalid.
        if (c1 == '[') {
            if (++pos == len) {
                return 13510798882111488L;
            }
            c1 = refText[pos];
            if (c1 == '-') {
                if (++pos == len) {
                    return 13510798882111488L;
                }
                c1 = refText[pos];
                relative = true;
                negative = true;
            } else {
                if (c1 == '+') {
                    if (++pos == len) {
                        return 13510798882111488L;
                    }
                    c1 = refText[pos];
                }
                relative = true;
                negative = false;
            }
        } else {
            relative = false;
            negative = false;
        }
        // columnLimit is only read by a column part that follows a row part; row stays unassigned
        // until a row part has been parsed.
        int columnLimit = 255;
        int row;
        if (c1 >= '0' && c1 <= '9') {
            int value = c1 - '0';
            int limit;
            // Digit limits are 255 columns and 65535 rows when host.unsigned is set and startIndex
            // is not 2, else 16383 and 1048575. Absolute numbers are 1-based, so their limit is
            // one higher before the later subtraction of one.
            if (host.unsigned && host.startIndex != 2) {
                if (isColumn) {
                    limit = 255;
                } else {
                    limit = 65535;
                }
            } else if (isColumn) {
                limit = 16383;
            } else {
                limit = 1048575;
            }
            if (!relative) {
                limit++;
            }
            int digit;
            // Reads digits until the end or a non-digit, and the first non-digit stays in digit
            // for the checks below. Reaching the end here is valid only for an absolute lone part:
            // "R5" gives encodeRow(4, false), while "C0" fails because 0 - 1 is negative.
            while (true) {
                if (++pos == len) {
                    if (relative) {
                        return 13510798882111488L;
                    }
                    if (--value < 0) {
                        return 13510798882111488L;
                    }
                    return isColumn ? encodeCol(value, false) : encodeRow(value, false);
                }
                digit = refText[pos];
                if (digit < '0' || digit > '9') {
                    break;
                }
                digit -= '0';
                value = value * 10 + digit;
                // The limit is checked after each digit, so an overlong number fails at the first
                // digit that passes the limit and never overflows the int.
                if (value > limit) {
                    return 13510798882111488L;
                }
            }
            // A relative number must be closed by ']', after which pos moves past the bracket.
            if (relative) {
                if (digit != ']') {
                    return 13510798882111488L;
                }
                pos++;
            }
            // A column part is only valid when it ends the text, so "C[2]R1" is rejected.
            if (isColumn) {
                if (pos != len) {
                    return 13510798882111488L;
                }
                int col;
                // Relative columns add or subtract the offset from baseCol and wrap at the edges:
                // with baseCol 0, "C[-1]" gives -1, which becomes 0 and then maxCols, while a
                // column of maxCols + 1 loses one and then maxCols and becomes 0.
                if (relative) {
                    if (negative) {
                        col = host.baseCol - value;
                    } else {
                        col = host.baseCol + value;
                    }
                    // wrap around the sheet edges
                    if (col < 0) {
                        col++;
                        col += host.maxCols;
                    } else if (col > host.maxCols) {
                        col--;
                        col -= host.maxCols;
                    }
                } else {
                    if (value == 0) {
                        return 13510798882111488L;
                    }
                    col = value - 1;
                }
                return encodeCol(col, relative);
            }
            // Rows wrap the same way against host.maxValue: with baseRow 0, "R[-1]" gives -1, then
            // 0, then maxValue, and a row of maxValue + 1 becomes 0.
            if (relative) {
                if (negative) {
                    row = host.baseRow - value;
                } else {
                    row = host.baseRow + value;
                }
                if (row < 0) {
                    row++;
                    row += host.maxValue;
                } else if (row > host.maxValue) {
                    row--;
                    row -= host.maxValue;
                }
            } else {
                // Absolute rows turn 1-based into 0-based, so "R0" is rejected because 0 - 1 is
                // negative.
                row = value - 1;
                if (row < 0) {
                    return 13510798882111488L;
                }
            }
        } else {
            // No digits and no offset after the letter: a column letter here is invalid, while a
            // row letter means the current row as a relative row, as in "RC3" or "RC[1]".
            if (isColumn) {
                return 13510798882111488L;
            }
            row = host.baseRow;
            relative = true;
        }
        // Text that ends after the row part gives a whole-row reference with no column.
        if (pos == len) {
            return encodeRow(row, relative);
        }
        // The column part must begin with 'c', or with 's' under hiddenFlag, again compared in
        // lower case.
        char c2 = (char) (refText[pos] | 0x20);
        if (host.hiddenFlag) {
            if (c2 != 's') {
                return 13510798882111488L;
            }
        } else if (c2 != 'c') {
            return 13510798882111488L;
        }
        int colPos = pos + 1;
        // A bare trailing column letter, as in "R2C", keeps the current column as a relative
        // column.
        if (colPos == len) {
            return encodeRange(row, relative, host.baseCol, true);
        }
        char c3 = refText[colPos];
        boolean colNegative;
        boolean colRelative;
        // Bracketed column offset. "[]" or "[-]" with no digits counts as an offset of 0 and is
        // accepted only when the ']' is the last character.
        if (c3 == '[') {
            if (++colPos == len) {
                return 13510798882111488L;
            }
            c3 = refText[colPos];
            if (c3 == '-') {
                if (++colPos == len) {
                    return 13510798882111488L;
                }
                c3 = refText[colPos];
                colNegative = true;
            } else {
                if (c3 == '+') {
                    if (++colPos == len) {
                        return 13510798882111488L;
                    }
                    c3 = refText[colPos];
                }
                colNegative = false;
            }
            if (c3 == ']') {
                if (colPos + 1 != len) {
                    return 13510798882111488L;
                }
                return encodeRange(row, relative, host.baseCol, true);
            }
            colRelative = true;
        } else {
            colNegative = false;
            colRelative = false;
        }
        // The column limit is columnLimit (255, or 16383 when host.unsigned is clear or startIndex
        // is 2), one higher for absolute numbers as in the row case.
        if (c3 >= '0' && c3 <= '9') {
            int colValue = c3 - '0';
            if (!host.unsigned || host.startIndex == 2) {
                columnLimit = 16383;
            }
            int colLimit = !colRelative ? columnLimit + 1 : columnLimit;
            // Digits run to the end. A ']' is accepted only for a relative column and only as the
            // last character; at that point the offset is applied to baseCol and wrapped like the
            // row, and any other character makes the text invalid.
            while (++colPos != len) {
                int ch = refText[colPos];
                if (ch >= '0' && ch <= '9') {
                    ch -= '0';
                    colValue = colValue * 10 + ch;
                    if (colValue > colLimit) {
                        return 13510798882111488L;
                    }
                    continue;
                }
                if (colRelative && ch == ']' && colPos + 1 == len) {
                    int col;
                    if (colNegative) {
                        col = host.baseCol - colValue;
                    } else {
                        col = host.baseCol + colValue;
                    }
                    if (col < 0) {
                        col++;
                        col += host.maxCols;
                    } else if (col > host.maxCols) {
                        col--;
                        col -= host.maxCols;
                    }
                    return encodeRange(row, relative, col, true);
                }
                return 13510798882111488L;
            }
            // After the digits end, a '[' without its ']' is invalid, and an absolute column turns
            // 1-based into 0-based, so "R2C3" returns encodeRange(1, false, 2, false) and "R2C0"
            // is rejected.
            if (colRelative) {
                return 13510798882111488L;
            }
            if (--colValue < 0) {
                return 13510798882111488L;
            }
            return encodeRange(row, relative, colValue, false);
        }
        // A column part that is neither a number nor a bracket, as in "R1Cx", is invalid.
        return 13510798882111488L;
    }

    /**
     * Parses A1 text from start up to the exclusive end len into a packed reference. maxRow and
     * maxCol bound the 1-based row number and column number. Exceeding either limit, a '$' with
     * nothing after it, or any trailing non-digit yields the invalid value. A part without '$' is
     * relative. A lone column ("C"), a lone row ("3") and a cell ("$B$3") are all accepted.
     */
    public static long parseA1Ref(
            char[] text, int start, int len, int maxRow, int maxCol) {
        char c = text[start];
        int row = 0;
        boolean colRelative;
        // A leading '$' makes the column absolute; when no letters follow, the same '$' applies to
        // the row instead.
        if (c == '$') {
            start++;
            if (start >= len) {
                return 13510798882111488L;
            }
            colRelative = false;
        } else {
            colRelative = true;
        }
        char c3 = (char) (text[start] | 0x20);
        int col0 = 0;
        // Letters build a 1-based base-26 number, so "AA" gives 1 * 26 + 1 = 27, later stored as
        // column 26. Lower-casing via | 0x20 makes the letters case-free, and the end check below
        // comes before the next character is read.
        for (; c3 >= 'a' && c3 <= 'z'; c3 = (char) (text[start] | 0x20)) {
            col0 = col0 * 26 + c3 - 'a' + 1;
            if (col0 > maxCol) {
                return 13510798882111488L;
            }
            // Text that ends after the letters is a column-only reference: the 0-based column in
            // the high word and the missing-row flag, plus the relative-column flag unless '$'
            // preceded the letters.
            if (++start >= len) {
                // column only, no row part
                long l = (long) (col0 - 1) << 32 | 0x20000000000000L;
                return colRelative ? l | 0x400000000000L : l;
            }
        }
        boolean rowRelative;
        // No letters at all (col0 was 0) means a row-only reference. A leading '$', if any, then
        // governs the row, so "$3" is an absolute row and "3" a relative one.
        if (--col0 < 0) {
            rowRelative = colRelative;
            colRelative = false;
        } else if (text[start] == '$') {
            if (++start >= len) {
                return 13510798882111488L;
            }
            rowRelative = false;
        } else {
            rowRelative = true;
        }
        char c2 = text[start];
        // Digits accumulate the 1-based row. A result is produced only when the text ends inside
        // this loop, so "B3x" is invalid.
        while (c2 >= '0' && c2 <= '9') {
            row = row * 10 + c2 - '0';
            if (row > maxRow) {
                return 13510798882111488L;
            }
            if (++start < len) {
                c2 = text[start];
                continue;
            }
            // Row 0 is rejected. "$B$3" ends here as row 2 with column 1 in the high word and no
            // relative flags, while "B3" gets both relative flags.
            if (row < 1) {
                return 13510798882111488L;
            }
            long l1 = row - 1;
            long l;
            // For a row-only reference the missing-column flag takes the place of the column word,
            // and no relative-column flag is set.
            if (col0 < 0) {
                l = l1 | 0x10000000000000L;
            } else {
                l = l1 | (long) col0 << 32;
                if (colRelative) {
                    l |= 0x400000000000L;
                }
            }
            return rowRelative ? l | 0x800000000000L : l;
        }
        return 13510798882111488L;
    }

    /**
     * Builds a NameRef from a 0-based index. The constructor stores it as the 1-based value index
     * + 1, the form every NameRef method reads back with - 1.
     */
    static MarkupNode indexNameRef(int index) {
        return new NameRef(index);
    }

    /**
     * Wraps packed cell bits without a sheet. A sheet token is attached later, at stage 2 or 3,
     * when appendChild or insertBefore rewraps the bits in an ExternSheetRef.
     */
    static MarkupNode cellRef(long bits) {
        return new CellRef(bits);
    }

    /**
     * firstRef and lastRef are separate packed values; only the flags of firstRef decide whether
     * the area is handled as whole columns or whole rows.
     */
    static MarkupNode areaRef(long firstRef, long lastRef) {
        return new AreaRef(firstRef, lastRef);
    }

    static MarkupNode nameRef(String name) {
        return new NameRef(name);
    }

    /**
     * Keeps externalName for the add-in entry that UnresolvedNameRef.insertBefore creates the
     * first time the node is written outside a name definition.
     */
    static MarkupNode unresolvedRef(String externalName, String name) {
        return new UnresolvedNameRef(externalName, name);
    }

    /**
     * Resolves a bare name by ctx.stage. Stages 8 and 9 look the name up among the items of
     * ctx.sourceObject (a ParsedObject or a BlockListValue), give a PivotTableRef with the found
     * index, and report an error and return null when it is absent. Any other stage looks for a
     * table in book.nameMap and returns null, with no error, when none is found or its position is
     * -1.
     */
    static MarkupNode resolveFormulaName(String paramString, ParseContext paramParseContext) {
        int stage = paramParseContext.stage;
        String message;
        if (stage == 8) {
            int index = ((ParsedObject) paramParseContext.sourceObject).indexOf(paramString);
            if (index >= 0) {
                return new PivotTableRef(index);
            }
            message = "References, names and arrays are not supported in the PivotTable formulas.";
        } else {
            if (stage != 9) {
                // nameMap is keyed by upper-cased text here, so "Sales" and "SALES" find the same
                // table.
                ListObject table = (ListObject) paramParseContext.book.nameMap.get(paramString.toUpperCase());
                if (table != null && table.getPosition() != -1) {
                    return TableReference.ofNamed(table);
                }
                return null;
            }
            int index = ((BlockListValue) paramParseContext.sourceObject).findIndex(paramString);
            if (index >= 0) {
                return new PivotTableRef(index);
            }
            message = "Pivot table can only refer to items in the same field as calcualted item";
        }
        paramParseContext.reportError(message);
        return null;
    }

    /**
     * Turns a ReferenceOperand back into a node. The column is masked to 16 bits and shifted into
     * the high word and the row fills the low word, so the only flags are those carried in the
     * column's upper bits. External operands go to externAreaRef with their extern index as the
     * sheet token.
     */
    static MarkupNode fromRangeRef(ReferenceOperand paramRange) {
        MarkupNode markupNode;
        if (paramRange.isExternal()) {
            return externAreaRef(FormulaToken4.newExternIndex((short) paramRange.getExternIndex()), paramRange);
        }
        if (paramRange.isArea()) {
            markupNode = new AreaRef((paramRange.getCol() & 0xFFFFL) << 32L | paramRange.getRow(), (0xFFFFL & paramRange.getLastCol()) << 32L | paramRange.getLastRow());
        } else {
            markupNode = new CellRef((paramRange.getCol() & 0xFFFFL) << 32L | paramRange.getRow());
        }
        return markupNode;
    }

    static MarkupNode externErrorRef(FormulaToken4 paramFormulaToken4) {
        return new ExternErrorRef(paramFormulaToken4);
    }

    /**
     * paramInt is a 0-based name index, stored plus one by the NameRef(int) constructor.
     */
    static MarkupNode externNameByIndex(FormulaToken4 paramFormulaToken4, int paramInt) {
        return new ExternNameRef(paramFormulaToken4, paramInt);
    }

    /**
     * Binds packed cell bits to a sheet token; no check of the bits is made here.
     */
    static MarkupNode externCellRef(FormulaToken4 paramFormulaToken4, long paramLong) {
        return new ExternSheetRef(paramFormulaToken4, paramLong);
    }

    static MarkupNode externNameByString(FormulaToken4 paramFormulaToken4, String paramString) {
        return new ExternNameRef(paramFormulaToken4, paramString);
    }

    /**
     * Resolves a name that may carry a sheet or book prefix. Without a token the name is local: a
     * table or pivot item from resolveFormulaName, else a plain NameRef. With a non-simple token
     * whose reference entry points at the book index equal to currentSheet(), or at a
     * self-referencing book entry, the same local lookup is tried first. Everything else becomes
     * an ExternNameRef holding the text.
     */
    static MarkupNode resolveExternName(FormulaToken4 paramFormulaToken4, String paramString, ParseContext paramParseContext) {
        if (paramFormulaToken4 == null) {
            MarkupNode node = resolveFormulaName(paramString, paramParseContext);
            if (node != null) {
                return node;
            }
            return new NameRef(paramString);
        }
        if (!paramFormulaToken4.isSimple()) {
            ReferenceTableEntry cellRef2 = paramParseContext.book.getRefTable().getCellAddress(paramFormulaToken4.getExternIndex());
            if ((cellRef2.bookIndex & 0xFFFF) == paramParseContext.book.currentSheet() || paramParseContext.book.getNameTable().getRecord(cellRef2.bookIndex & 0xFFFF).isSelfRef()) {
                MarkupNode node = resolveFormulaName(paramString, paramParseContext);
                if (node != null) {
                    return node;
                }
            }
        }
        return new ExternNameRef(paramFormulaToken4, paramString);
    }

    /**
     * Attaches a sheet token to a node, chosen by type code: a -8 NameRef keeps its value in an
     * ExternNameRef, a -6 CellRef keeps its bits in an ExternSheetRef, and a -5 AreaRef keeps both
     * ends in an ExternSheetAreaRef. Subclasses inherit these codes, so an already-qualified node
     * is accepted too and its earlier token is not carried over. Any other code gives null.
     */
    static MarkupNode rebaseRef(FormulaToken4 paramFormulaToken4, MarkupNode markupNode) {
        byte b = markupNode.getTypeCode();
        if (b != -8) {
            if (b != -6) {
                if (b != -5) {
                    return null;
                }
                AreaRef areaRef = (AreaRef) markupNode;
                return new ExternSheetAreaRef(paramFormulaToken4, areaRef.firstRef, areaRef.lastRef);
            }
            return new ExternSheetRef(paramFormulaToken4, ((CellRef) markupNode).bits);
        }
        return new ExternNameRef(paramFormulaToken4, (NameRef) markupNode);
    }

    /**
     * Uses the same packing as fromRangeRef with the sheet token attached: a single cell becomes
     * an ExternSheetRef, an area an ExternSheetAreaRef.
     */
    static MarkupNode externAreaRef(FormulaToken4 paramFormulaToken4, ReferenceOperand paramRange) {
        if (paramRange.isArea()) {
            return new ExternSheetAreaRef(paramFormulaToken4, (paramRange.getCol() & 0xFFFFL) << 32L | paramRange.getRow(), paramRange.getLastRow() | (0xFFFFL & paramRange.getLastCol()) << 32L);
        }
        return new ExternSheetRef(paramFormulaToken4, paramRange.getRow() | (0xFFFFL & paramRange.getCol()) << 32L);
    }

    /**
     * Converts cell and area nodes into a ReferenceOperand, with ctx.maxRows and ctx.maxCols
     * filling whole rows or columns. It calls toCellRange and toAreaRange directly, so the sheet
     * binding that the subclasses add in toOperand takes no part. Other node types give null.
     */
    static ReferenceOperand toRange(MarkupNode markupNode, ParseContext paramParseContext) {
        byte b = markupNode.getTypeCode();
        if (b == -6) {
            return ((CellRef) markupNode).toCellRange(paramParseContext);
        }
        if (b == -5) {
            return ((AreaRef) markupNode).toAreaRange(paramParseContext);
        }
        return null;
    }

    /**
     * Maps a sheet, or a span of sheets, of the book entry at index paramInt to a reference token.
     * paramString1 is the original text, paramString2 the first sheet, paramString3 the last
     * sheet, and paramBoolean asks for missing reference entries and sheet names to be added. The
     * result is an extern index when an entry exists or is created, a text-keeping token when none
     * is to be created, an error token in parseMode 3, or null when a span cannot be formed.
     */
    public static FormulaToken4 resolveSheetRange(ParseContext paramParseContext, String paramString1, int paramInt, String paramString2, String paramString3, boolean paramBoolean) {
        // With no sheet name the reference covers the whole book entry via refOf.
        if (StringCodec.isNullOrEmpty(paramString2)) {
            return FormulaToken4.newExternIndex((short) paramParseContext.book.getRefTable().refOf(paramInt, true));
        }
        ObjectEntry objectEntry = paramParseContext.book.getNameTable().getRecord(paramInt);
        boolean lastEmpty = StringCodec.isNullOrEmpty(paramString3);
        int k = 0;
        // A real span: the last sheet is given and differs from the first by StringCodec.sameText;
        // a last sheet equal to the first falls through to the one-sheet path below.
        if (!lastEmpty && !StringCodec.sameText(paramString2, paramString3)) {
            // Kind 1 entries resolve each sheet name through ctx.lookupRef. Both names must
            // resolve to non-simple tokens in the current or a self-referencing book, each
            // covering exactly one sheet, and the span then runs from the first name's sheet i to
            // the second name's sheet j.
            if (objectEntry.getKind() == 1) {
                FormulaToken4 formulaToken41 = paramParseContext.lookupRef(paramString2);
                if (formulaToken41 != null && !formulaToken41.isSimple()) {
                    RefTable refTable = paramParseContext.book.getRefTable();
                    ReferenceTableEntry cellRef2 = refTable.getCellAddress(formulaToken41.getExternIndex());
                    if ((cellRef2.bookIndex & 0xFFFF) != paramParseContext.book.currentSheet() && !paramParseContext.book.getNameTable().getRecord(cellRef2.bookIndex & 0xFFFF).isSelfRef()) {
                        return null;
                    }
                    int i = cellRef2.firstSheet & 0xFFFF;
                    if ((cellRef2.lastSheet & 0xFFFF) != i) {
                        return null;
                    }
                    FormulaToken4 formulaToken42 = paramParseContext.lookupRef(paramString3);
                    if (formulaToken42 != null && !formulaToken42.isSimple()) {
                        ReferenceTableEntry cellRef3 = refTable.getCellAddress(formulaToken42.getExternIndex());
                        if ((cellRef3.bookIndex & 0xFFFF) != paramParseContext.book.currentSheet() && !paramParseContext.book.getNameTable().getRecord(cellRef3.bookIndex & 0xFFFF).isSelfRef()) {
                            return null;
                        }
                        int j = cellRef3.firstSheet & 0xFFFF;
                        if ((cellRef3.lastSheet & 0xFFFF) != j) {
                            return null;
                        }
                        // With paramBoolean the entry is found or added. Otherwise an existing
                        // entry is used, and when none exists newExternRef records the book and
                        // sheet indexes without touching the table.
                        if (paramBoolean) {
                            return FormulaToken4.newExternIndex((short) refTable.findOrAddRef(paramInt, i, j, true));
                        }
                        int index = paramParseContext.book.getRefTable().indexOfRef(paramInt, i, j);
                        if (index < 0) {
                            return FormulaToken4.newExternRef(paramString1, paramInt, i, j);
                        }
                        return FormulaToken4.newExternIndex((short) index);
                    }
                    // Inside a name definition an unresolved span is kept as a text token against
                    // the current book; elsewhere null is returned for it.
                    if (paramParseContext.inNameDef) {
                        return FormulaToken4.newExternName(paramString1, paramParseContext.book.currentSheet(), paramString2, paramString3);
                    }
                    return null;
                }
                if (paramParseContext.inNameDef) {
                    return FormulaToken4.newExternName(paramString1, paramParseContext.book.currentSheet(), paramString2, paramString3);
                }
                return null;
            }
            // Other kinds search the entry's own sheet names, finding both names in one pass in
            // either order and always passing the first-sheet position before the last-sheet one.
            // For names [A, B, C], first "C" and last "A" gives j = 0 at k = 0 and then
            // findOrAddRef(book, 2, 0, true) at k = 2.
            String[] arrayOfString = objectEntry.getSheetNames();
            int i = -1;
            int j;
            if (arrayOfString != null && objectEntry.getSheetNames().length > 0) {
                i = -1;
                j = -1;
                for (; k < objectEntry.getSheetNames().length; k++) {
                    String[] arrayOfString1 = objectEntry.getSheetNames();
                    // Until the first sheet is found, a match on the last name is remembered in j;
                    // once the first is found at i, the next match on the last name completes the
                    // span.
                    if (i < 0) {
                        if (StringCodec.sameText(arrayOfString1[k], paramString2)) {
                            if (j > -1) {
                                RefTable refTable = paramParseContext.book.getRefTable();
                                if (paramBoolean) {
                                    return FormulaToken4.newExternIndex((short) refTable.findOrAddRef(paramInt, k, j, true));
                                }
                                int index = refTable.indexOfRef(paramInt, k, j);
                                if (index < 0) {
                                    return FormulaToken4.newExternRef(paramString1, paramInt, k, j);
                                }
                                return FormulaToken4.newExternIndex((short) index);
                            }
                            i = k;
                        } else if (j < 0 && StringCodec.sameText(objectEntry.getSheetNames()[k], paramString3)) {
                            j = k;
                        }
                    } else if (StringCodec.sameText(arrayOfString1[k], paramString3)) {
                        RefTable refTable = paramParseContext.book.getRefTable();
                        if (paramBoolean) {
                            return FormulaToken4.newExternIndex((short) refTable.findOrAddRef(paramInt, i, k, true));
                        }
                        int index = refTable.indexOfRef(paramInt, i, k);
                        if (index < 0) {
                            return FormulaToken4.newExternRef(paramString1, paramInt, i, k);
                        }
                        return FormulaToken4.newExternIndex((short) index);
                    }
                }
            } else {
                j = -1;
            }
            // The loop ended with a name missing. When registering, missing names are appended to
            // the entry, first and then last, and a new entry spans their positions; parseMode 3
            // instead returns ctx.errorRef() with nothing changed.
            if (paramBoolean) {
                if (paramParseContext.parseMode == 3) {
                    return paramParseContext.errorRef();
                }
                if (i < 0) {
                    objectEntry.addName(paramString2);
                    i = objectEntry.getSheetNames().length - 1;
                }
                if (j < 0) {
                    objectEntry.addName(paramString3);
                    j = objectEntry.getSheetNames().length - 1;
                }
                return FormulaToken4.newExternIndex((short) paramParseContext.book.getRefTable().addRef(paramInt, i, j));
            }
            // Not registering: both names are kept as text in the returned token.
            return FormulaToken4.newExternName(paramString1, paramInt, paramString2, paramString3);
        }
        // One-sheet case (last sheet empty or equal to the first). Kind 1 entries rely on
        // ctx.lookupRef; inside a name definition an unknown name still yields a text token
        // against the current book, while elsewhere the lookup result is returned even when it is
        // null.
        if (objectEntry.getKind() == 1) {
            if (paramParseContext.inNameDef) {
                FormulaToken4 token = paramParseContext.lookupRef(paramString2);
                if (token != null) {
                    return token;
                }
                return FormulaToken4.newExternName(paramString1, paramParseContext.book.currentSheet(), paramString2, paramString3);
            }
            return paramParseContext.lookupRef(paramString2);
        }
        // Other kinds: a known sheet at position k gives the one-sheet entry (k, k), found or
        // added when registering; when not registering and no entry exists yet, the names are kept
        // as text.
        if (objectEntry.getSheetNames() != null && objectEntry.getSheetNames().length > 0) {
            for (; k < objectEntry.getSheetNames().length; k++) {
                if (StringCodec.sameText(objectEntry.getSheetNames()[k], paramString2)) {
                    RefTable refTable = paramParseContext.book.getRefTable();
                    if (paramBoolean) {
                        return FormulaToken4.newExternIndex((short) refTable.findOrAddRef(paramInt, k, k, true));
                    }
                    int index = refTable.indexOfRef(paramInt, k, k);
                    if (index < 0) {
                        return FormulaToken4.newExternName(paramString1, paramInt, paramString2, paramString3);
                    }
                    return FormulaToken4.newExternIndex((short) index);
                }
            }
        }
        // Unknown sheet while registering: the name is appended and a one-sheet entry on its new
        // last position is added.
        if (paramBoolean) {
            objectEntry.addName(paramString2);
            int last = objectEntry.getSheetNames().length - 1;
            return FormulaToken4.newExternIndex((short) paramParseContext.book.getRefTable().addRef(paramInt, last, last));
        }
        return FormulaToken4.newExternName(paramString1, paramInt, paramString2, paramString3);
    }

    /**
     * Splits a sheet prefix into book, first sheet and last sheet and hands them to
     * resolveSheetRange or resolveQualifiedRef. bangIndex is the index of the character separating
     * the first sheet from the last, or below zero when there is none, and register is passed
     * through unchanged.
     */
    public static FormulaToken4 resolveReference(
            ParseContext ctx, String ref, int bangIndex, boolean register) {
        // "[n]Sheet!..." refers to an external book by its index
        if (ctx.allowBrackets && ref.charAt(0) == '[') {
            // The "[n]" form is tried only when the name table has entries. n must be all digits
            // and below that count, otherwise idx becomes -1 and the other forms are tried.
            ListBase listBase = ctx.book.getNameTable();
            if (listBase != null) {
                int i = listBase.getCount();
                if (i > 0) {
                    int bracketEnd = ref.indexOf(']');
                    // && binds tighter than ||, so the bracket form is taken when ']' sits past
                    // position 1 with no separator, or when ']' comes before the separator.
                    if (bracketEnd > 1 && bangIndex < 0 || bracketEnd < bangIndex) {
                        int idx = 0;
                        for (int j = 1; j < bracketEnd; j++) {
                            int i1 = ref.charAt(j);
                            if (i1 >= 48 && i1 <= 57) {
                                idx = idx * 10 + i1 - 48;
                                if (idx < i) {
                                    continue;
                                }
                            }
                            idx = -1;
                            break;
                        }
                        if (idx > -1) {
                            // When ctx.currentFunc is 16 and n lies between 1 and currentSheet(),
                            // the book index is lowered by one before use.
                            if (idx > 0 && ctx.currentFunc == 16 && idx <= ctx.book.currentSheet()) {
                                idx--;
                            }
                            // Example: "[2]Jan:Mar" with bangIndex 6 gives book 2, first sheet
                            // "Jan" and last sheet "Mar"; "[2]Jan" with no separator gives first
                            // sheet "Jan" and no last sheet.
                            if (bangIndex < 0) {
                                return resolveSheetRange(ctx, ref, idx, ref.substring(bracketEnd + 1), null, register);
                            }
                            String firstSheet = ref.substring(bracketEnd + 1, bangIndex - bracketEnd - 1 + bracketEnd + 1);
                            return resolveSheetRange(ctx, ref, idx, firstSheet, ref.substring(bangIndex + 1), register);
                        }
                    }
                }
            }
        }
        if (bangIndex > -1) {
            // With a separator, a "[book]" part must close before it. The search for '[' starts
            // two characters before ']', so the book name has at least one character, and text
            // before '[' is kept as a prefix: "dir/[Book1]Jan:Mar" gives book "dir/Book1", first
            // sheet "Jan" and last sheet "Mar".
            int bracketEnd = ref.lastIndexOf(']', bangIndex - 1);
            if (bracketEnd > 1) {
                int bookStart = ref.lastIndexOf('[', bracketEnd - 2);
                if (bookStart > -1) {
                    String bookName = (bookStart != 0) ?
                            ref.substring(0, bookStart + 0) + ref.substring(bookStart + 1, bracketEnd - bookStart - 1 + bookStart + 1) :
                            ref.substring(1, bracketEnd - 1 + 1);
                    String firstSheet = ref.substring(bracketEnd + 1, bangIndex - bracketEnd - 1 + bracketEnd + 1);
                    String lastSheet = ref.substring(bangIndex + 1);
                    return resolveQualifiedRef(ctx, ref, bookName, firstSheet, lastSheet, register);
                }
            }
            // No book part: both sheet names belong to the current book.
            return resolveSheetRange(ctx, ref, ctx.book.currentSheet(), ref.substring(0, bangIndex + 0), ref.substring(bangIndex + 1), register);
        }
        // No separator: "[Book1]Jan" names a book and one sheet, and for "[Book1]" the sheet text
        // after ']' has no characters.
        int bracketEnd = ref.lastIndexOf(']');
        if (bracketEnd > 1) {
            int bookStart = ref.lastIndexOf('[', bracketEnd - 2);
            if (bookStart > -1) {
                String bookName = (bookStart != 0) ?
                        ref.substring(0, bookStart + 0) + ref.substring(bookStart + 1, bracketEnd - bookStart - 1 + bookStart + 1) :
                        ref.substring(1, bracketEnd - 1 + 1);
                return resolveQualifiedRef(ctx, ref, bookName, ref.substring(bracketEnd + 1), null, register);
            }
        }
        // No separator and no brackets: a sheet of the current book, else the whole text is taken
        // as a book name with no sheet.
        if (ctx.isSheetName(ref)) {
            return resolveSheetRange(ctx, ref, ctx.book.currentSheet(), ref, null, register);
        }
        return resolveQualifiedRef(ctx, ref, ref, null, null, register);
    }

    /**
     * Resolves a book name plus optional first and last sheets into a reference token. It looks
     * the book up first, then picks a whole-book, one-sheet or span reference by which sheet names
     * are given and whether the book is the current one.
     */
    public static FormulaToken4 resolveQualifiedRef(
            ParseContext ctx,
            String originalName,
            String bookName,
            String startSheet,
            String endSheet,
            boolean register) {
        int index = ctx.findSheetIndex(bookName, register, startSheet);
        // findSheetIndex returns -2 for an unknown book. Registering then yields ctx.errorRef();
        // otherwise a name token keeps all the text parts.
        if (index == -2) {
            if (register) {
                return ctx.errorRef();
            }
            return FormulaToken4.newName(originalName, bookName, startSheet, endSheet);
        }
        // For the book equal to currentSheet(), a start sheet without an end sheet returns null,
        // and a span is first looked up under "start:end" through ctx.lookupRef before
        // resolveSheetRange runs.
        if (index == ctx.book.currentSheet()) {
            if (StringCodec.isNullOrEmpty(startSheet)) {
                return FormulaToken4.newExternIndex((short) ctx.book.getRefTable().refOf(index, true));
            }
            if (StringCodec.isNullOrEmpty(endSheet)) {
                return null;
            }
            String key = startSheet + ":" + endSheet;
            FormulaToken4 token = ctx.lookupRef(key);
            if (token != null) {
                return token;
            }
            return resolveSheetRange(ctx, originalName, ctx.book.currentSheet(), startSheet, endSheet, register);
        }
        // Other books with no start sheet reference the whole book via refOf, otherwise
        // resolveSheetRange handles the sheets.
        if (StringCodec.isNullOrEmpty(startSheet)) {
            return FormulaToken4.newExternIndex((short) ctx.book.getRefTable().refOf(index, true));
        }
        return resolveSheetRange(ctx, originalName, index, startSheet, endSheet, register);
    }

    /**
     * Returns the sheet token of a cell, area or name node chosen by type code. The unqualified
     * base classes return null, the Extern subclasses their token, and UnresolvedNameRef a new
     * add-in token; other type codes give null.
     */
    static FormulaToken4 getRefArea(MarkupNode markupNode) {
        byte b = markupNode.getTypeCode();
        if (b == -6) {
            return ((CellRef) markupNode).getSheetRef();
        }
        if (b == -5) {
            return ((AreaRef) markupNode).getSheetRef();
        }
        if (b == -8) {
            return ((NameRef) markupNode).getSheetRef();
        }
        return null;
    }

    /**
     * Writes the row word of a packed reference: the low 32 bits, paired with the relative-row
     * flag. When ctx.relative is set and the row is relative, the row becomes an offset from
     * ctx.baseRow, and a negative offset is raised by one and then by maxRows, so row 3 at baseRow
     * 5 gives -2, then -1, then maxRows - 1. The compact form writes 16 bits, the wide form 32.
     */
    public static void writeColOffset(long paramLong, ParseContext paramParseContext, FormulaTokenBuffer paramRecordBuffer2) {
        int i;
        if (paramParseContext.relative && (paramLong & 0x800000000000L) != 0L) {
            i = (int) (paramLong & 0xFFFFFFFFL) - paramParseContext.baseRow;
            int i1 = i;
            if (i < 0) {
                i++;
                i1 = i + paramParseContext.maxRows;
            }
            if (paramParseContext.compact) {
                i = ValueConverter.writeShort(paramRecordBuffer2.data, paramRecordBuffer2.position, (short) i1);
            } else {
                i = ValueConverter.writeInt(paramRecordBuffer2.data, paramRecordBuffer2.position, i1);
            }
            paramRecordBuffer2.position += i;
        } else {
            // Non-relative path: the row index itself, masked to 16 bits in compact form and to 32
            // bits otherwise.
            if (paramParseContext.compact) {
                i = ValueConverter.writeShort(paramRecordBuffer2.data, paramRecordBuffer2.position, (short) (int) (paramLong & 0xFFFFL));
            } else {
                i = ValueConverter.writeInt(paramRecordBuffer2.data, paramRecordBuffer2.position, (int) (paramLong & 0xFFFFFFFFL));
            }
            paramRecordBuffer2.position += i;
        }
    }

    /**
     * Packs a column with no row: the column in the high word plus the missing-row flag
     * (9007199254740992L equals 0x20000000000000L), and when relative also the relative-column
     * flag 0x400000000000L, which gives 9077567998918656L. For example, encodeCol(2, true) sets
     * bits 33, 46 and 53.
     */
    public static long encodeCol(int paramInt, boolean paramBoolean) {
        long l1 = (paramInt);
        long l2 = l1 << 32L;
        if (paramBoolean) {
            l1 = 9077567998918656L;
        } else {
            l1 = 9007199254740992L;
        }
        return l2 | l1;

    }

    /**
     * Unqualified cell reference holding packed bits. It is also the base of sheet-qualified cells
     * and #REF! tokens, which reuse its text, range and byte-writing helpers. With the missing-row
     * flag it is written as a whole-column area, and with the missing-column flag as a whole-row
     * area.
     */
    private static class CellRef implements MarkupNode {
        public long bits;

        CellRef(long paramLong) {
            this.bits = paramLong;
        }

        /**
         * Writes A1 text from packed bits: the column unless the missing-column flag is set, and
         * the row unless the missing-row flag is set, each preceded by '$' when its relative flag
         * is clear. The column uses 14 bits and the row is printed 1-based, so bits 2 | 1L << 32
         * with no flags print '$', the name of column 1, then "$3".
         */
        static void appendCellText(long paramLong, StringBuilder paramStringBuilder) {
            if ((paramLong & 0x10000000000000L) == 0L) {
                if ((paramLong & 0x400000000000L) == 0L) {
                    paramStringBuilder.append('$');
                }
                CellRefParser.appendColumnName(paramStringBuilder, (int) ((paramLong >> 32L) & 0x3FFFL));
            }
            if ((paramLong & 0x20000000000000L) == 0L) {
                if ((paramLong & 0x800000000000L) == 0L) {
                    paramStringBuilder.append('$');
                }
                paramStringBuilder.append((paramLong & 0xFFFFFFFFL) + 1L);
            }
        }

        @Override
        public void writeTo(char[] paramArrayOfChar, ParseContext context, StringBuilder paramStringBuilder) {
            appendCellText(this.bits, paramStringBuilder);
        }

        @Override
        public byte getTypeCode() {
            return -6;
        }

        @Override
        public int getValueClass() {
            return 32;
        }

        @Override
        public boolean isVoid() {
            return false;
        }

        @Override
        public boolean isClosed() {
            return true;
        }

        /**
         * Measures without writing. At stages 3 and 2 the bits are first wrapped in an
         * ExternSheetRef, with ctx.currentRef() or ctx.refFor(false), and that is measured
         * instead. At other stages a plain cell takes a 1-byte token, a 2- or 4-byte row and a
         * 2-byte column, 5 or 7 bytes in all, and a whole-row or whole-column cell, written as an
         * area, takes 9 or 13.
         */
        @Override
        public MarkupNode appendChild(
                char[] chars, ParseContext context, FormulaTokenBuffer recordBuffer) {
            int n;
            int stage = context.stage;
            if (stage == 3) {
                return new ExternSheetRef(context.currentRef(), this.bits)
                        .appendChild(chars, context, recordBuffer);
            } else if (stage != 2) {
                if ((bits & 0x30000000000000L) != 0) {
                    n = context.compact ? 9 : 13;
                } else {
                    n = context.compact ? 5 : 7;
                }
                recordBuffer.position += n;
                return this;
            } else {
                return new ExternSheetRef(context.refFor(false), bits)
                        .appendChild(chars, context, recordBuffer);
            }
        }

        /**
         * Writes the token. Stages 3 and 2 delegate to an ExternSheetRef as appendChild does, with
         * refFor(true) here. Whole-column and whole-row cells use area token 0x05, or 0x0D under
         * ctx.relative. A plain cell uses 0x04, or 0x0C when ctx.relative is set and either
         * relative flag is on, and its row word is written before its column word.
         */
        @Override
        public MarkupNode insertBefore(
                char[] chars, ParseContext context, FormulaTokenBuffer recordBuffer) {
            int stage = context.stage;
            if (stage == 3) {
                return new ExternSheetRef(context.currentRef(), bits)
                        .insertBefore(chars, context, recordBuffer);
            } else if (stage != 2) {
                if ((this.bits & 0x20000000000000L) != 0L) {
                    recordBuffer.data[recordBuffer.position++] = (byte) (context.refClassBits() | (context.relative ? 0x0D : 0x05));
                    writeAreaTail(context, recordBuffer);
                } else if ((this.bits & 0x10000000000000L) != 0L) {
                    recordBuffer.data[recordBuffer.position++] = (byte) (context.refClassBits() | (context.relative ? 0x0D : 0x05));
                    writeShiftedCell(context, recordBuffer);
                } else {
                    recordBuffer.data[recordBuffer.position++] = (byte) (context.refClassBits() | (context.relative && (bits & 0xC00000000000L) != 0 ? 0x0C : 0x04));
                    writeColOffset(this.bits, context, recordBuffer);
                    writeRowOffset(this.bits, context, recordBuffer);
                }
                return this;
            } else {
                return new ExternSheetRef(context.refFor(true), bits)
                        .insertBefore(chars, context, recordBuffer);
            }
        }

        @Override
        public boolean canContain(
                MarkupNode paramMarkupNode, ParseContext paramParseContext) {
            paramParseContext.reportError("Simple operand should not have child.");
            return false;
        }

        /**
         * Delegates to appendTo, so the subclasses print their tagged forms here.
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            appendTo(builder);
            return ValueMath.asString(builder);
        }

        @Override
        public void appendTo(StringBuilder paramStringBuilder) {
            appendCellText(this.bits, paramStringBuilder);
        }

        /**
         * ExternSheetRef overrides this to apply its sheet, while this base form has no sheet.
         */
        public ReferenceOperand toOperand(ParseContext paramParseContext) {
            return toCellRange(paramParseContext);
        }

        /**
         * Whole-column bits give an area over rows 0 to ctx.maxRows at that column. Whole-row bits
         * give an area over columns 0 to ctx.maxCols at that row, with 0x8000 added to both column
         * values when the row is relative, the same bit writeRowOffset carries. Anything else is a
         * single cell (row, column).
         */
        public ReferenceOperand toCellRange(ParseContext paramParseContext) {
            long l1 = this.bits;
            if ((0x20000000000000L & l1) != 0L) {
                int i = (int) (l1 >> 32L);
                return ReferenceOperand.ofArea(0, i, paramParseContext.maxRows, i);
            }
            long l3 = l1 & 0xFFFFFFFFL;
            if ((l1 & 0x10000000000000L) != 0L) {
                int i = paramParseContext.maxCols;
                if ((l1 & 0x800000000000L) != 0L) {
                    return ReferenceOperand.ofArea((int) l3, 32768, (int) l3, i | 0x8000);
                }
                return ReferenceOperand.ofArea((int) l3, 0, (int) l3, i);
            }
            return ReferenceOperand.ofCell((int) l3, (int) (l1 >> 32L));
        }

        public FormulaToken4 getSheetRef() {
            return null;
        }

        /**
         * Writes the body of a whole-column area after its token byte: first row 0 (two zero
         * bytes, four in wide form), last row ctx.maxRows in 16 or 32 bits, then the column word
         * from writeRowOffset, copied once more so the first and last columns are equal.
         * ExternSheetRef shares it after writing its own token byte and sheet index.
         */
        protected void writeAreaTail(ParseContext context, FormulaTokenBuffer recordBuffer) {
            int writen;
            byte[] arrayOfByte = recordBuffer.data;
            int j = recordBuffer.position;
            arrayOfByte[j++] = 0;
            arrayOfByte[j++] = 0;
            recordBuffer.position = j;
            if (context.compact) {
                writen = ValueConverter.writeShort(arrayOfByte, j, (short) context.maxRows);
            } else {
                arrayOfByte[j++] = 0;
                arrayOfByte[j++] = 0;
                recordBuffer.position = j;
                writen = ValueConverter.writeInt(arrayOfByte, j, context.maxRows);
            }
            recordBuffer.position = j + writen;
            // k marks where the column word starts, so exactly the bytes writeRowOffset wrote can
            // be copied right after them.
            int k = recordBuffer.position;
            writeRowOffset(this.bits, context, recordBuffer);
            arrayOfByte = recordBuffer.data;
            j = recordBuffer.position;
            // repeat the column part for the end of the range
            System.arraycopy(arrayOfByte, k, arrayOfByte, j, j - k);
            j = recordBuffer.position;
            recordBuffer.position = j + (j - k);
        }

        /**
         * Writes the body of a whole-row area: the row word from writeColOffset twice, as first
         * and last row, then a first column word whose second byte is 0x80 when the row is
         * relative, and a last column of ctx.maxCols with 0x8000 added in that same case, so both
         * columns carry the relative-row bit.
         */
        protected void writeShiftedCell(ParseContext context, FormulaTokenBuffer recordBuffer) {
            int i = recordBuffer.position;
            writeColOffset(this.bits, context, recordBuffer);
            byte[] arrayOfByte = recordBuffer.data;
            int j = recordBuffer.position;
            // repeat the row part for the end of the range
            System.arraycopy(arrayOfByte, i, arrayOfByte, j, j - i);
            j = recordBuffer.position;
            int pos = j + (j - i);
            arrayOfByte = recordBuffer.data;
            arrayOfByte[pos++] = 0;
            int lastCol;
            if ((this.bits & 0x800000000000L) != 0L) {
                arrayOfByte[pos++] = -128;
                lastCol = context.maxCols | 0x8000;
            } else {
                arrayOfByte[pos++] = 0;
                lastCol = context.maxCols;
            }
            recordBuffer.position = pos + ValueConverter.writeShort(arrayOfByte, pos, (short) lastCol);
        }

        /**
         * Builds the evaluator from ctx.refClassBits() and toOperand, so a subclass that overrides
         * toOperand gets its sheet applied here.
         */
        @Override
        public Evaluator createLayout(char[] chars, ParseContext ctx) {
            return new ParsedToken(ctx.refClassBits(), toOperand(ctx));
        }

        @Override
        public MarkupNode wrap(char[] chars, ParseContext parseContext) {
            return this;
        }
    }

    /**
     * Unqualified area made of two packed ends, and the base of ExternSheetAreaRef. The
     * missing-row or missing-column flag of firstRef marks the whole area as columns or rows;
     * lastRef is then read only for its column, or for its row and relative-row flag.
     */
    private static class AreaRef implements MarkupNode {
        public long firstRef;
        public long lastRef;

        AreaRef(long paramLong1, long paramLong2) {
            this.firstRef = paramLong1;
            this.lastRef = paramLong2;
        }

        @Override
        public void writeTo(char[] paramArrayOfChar, ParseContext context, StringBuilder paramStringBuilder) {
            appendTo(paramStringBuilder);
        }

        @Override
        public byte getTypeCode() {
            return -5;
        }

        @Override
        public int getValueClass() {
            return 32;
        }

        @Override
        public boolean isVoid() {
            return false;
        }

        @Override
        public boolean isClosed() {
            return true;
        }

        /**
         * Stages 3 and 2 measure through an ExternSheetAreaRef. Otherwise the area takes a 1-byte
         * token, two row words of 2 or 4 bytes and two 2-byte column words: 9 bytes compact, 13
         * wide.
         */
        @Override
        public MarkupNode appendChild(
                char[] chars, ParseContext context, FormulaTokenBuffer recordBuffer) {
            int i = context.stage;
            if (i == 3) {
                return new ExternSheetAreaRef(context.currentRef(), firstRef, lastRef)
                        .appendChild(chars, context, recordBuffer);
            } else if (i == 2) {
                return new ExternSheetAreaRef(context.refFor(false), firstRef, lastRef)
                        .appendChild(chars, context, recordBuffer);
            } else {
                i = context.compact ? 9 : 13;
                recordBuffer.position += i;
                return this;
            }

        }

        /**
         * Stages 3 and 2 rewrap the ends with a sheet token, using refFor(true) here as CellRef
         * does, and write that; other stages write the plain body via writeAreaBody.
         */
        @Override
        public MarkupNode insertBefore(
                char[] chars, ParseContext context, FormulaTokenBuffer recordBuffer) {
            int i = context.stage;
            if (i == 3) {
                return new ExternSheetAreaRef(context.currentRef(), firstRef, lastRef)
                        .insertBefore(chars, context, recordBuffer);
            } else if (i == 2) {
                return new ExternSheetAreaRef(context.refFor(true), firstRef, lastRef)
                        .insertBefore(chars, context, recordBuffer);
            } else {
                writeAreaBody(context, recordBuffer);
                return this;
            }
        }

        @Override
        public boolean canContain(
                MarkupNode paramMarkupNode, ParseContext paramParseContext) {
            paramParseContext.reportError("Simple operand should not have child.");
            return false;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            appendTo(builder);
            return ValueMath.asString(builder);
        }

        /**
         * Prints both ends as A1 text joined by ':'; whole-column ends print only their column
         * names and whole-row ends only their row numbers.
         */
        @Override
        public void appendTo(StringBuilder paramStringBuilder) {
            CellRef.appendCellText(this.firstRef, paramStringBuilder);
            paramStringBuilder.append(':');
            CellRef.appendCellText(this.lastRef, paramStringBuilder);
        }

        public ReferenceOperand toOperand(ParseContext paramParseContext) {
            return toAreaRange(paramParseContext);
        }

        /**
         * Follows the same shape rules as CellRef.toCellRange, keyed by firstRef's flags. Whole
         * columns span rows 0 to maxRows between the two columns. Whole rows use both ends' rows
         * and columns 0 to maxCols, each column getting 0x8000 when its own end's row is relative.
         * Otherwise the four values come straight from the two ends.
         */
        public ReferenceOperand toAreaRange(ParseContext paramParseContext) {
            long l2 = this.firstRef;
            if ((0x20000000000000L & l2) != 0L) {
                return ReferenceOperand.ofArea(0, (int) (l2 >> 32L), paramParseContext.maxRows, (int) (this.lastRef >> 32L));
            }
            long l3 = l2 & 0xFFFFFFFFL;
            if ((0x10000000000000L & l2) != 0L) {
                int i = (int) l3;
                int j = (l2 & 0x800000000000L) != 0L ? 32768 : 0;
                long last = this.lastRef;
                int k = paramParseContext.maxCols;
                return ReferenceOperand.ofArea(i, j, (int) (0xFFFFFFFFL & last), (last & 0x800000000000L) != 0L ? k | 0x8000 : k);
            }
            long last = this.lastRef;
            return ReferenceOperand.ofArea((int) l3, (int) (l2 >> 32L), (int) (last & 0xFFFFFFFFL), (int) (last >> 32L));
        }

        public FormulaToken4 getSheetRef() {
            return null;
        }

        /**
         * Writes token 0x05 (0x0D under ctx.relative) ORed with refClassBits, then rows and
         * columns. Whole-column areas write fixed row bytes and then fall through to the two
         * column words. Whole-row areas write both row words, then fixed column bytes, and return.
         * Plain areas write first row, last row, first column, last column.
         */
        protected void writeAreaBody(ParseContext paramParseContext, FormulaTokenBuffer paramRecordBuffer2) {
            paramRecordBuffer2.data[paramRecordBuffer2.position++] = (byte) ((paramParseContext.relative ? 13 : 5) | paramParseContext.refClassBits());
            long l1 = this.firstRef;
            // Whole-column area: the first-row bytes are zero and the last-row bytes are fixed,
            // two bytes compact and four wide.
            if ((0x20000000000000L & l1) != 0L) {
                byte[] arrayOfByte = paramRecordBuffer2.data;
                if (paramParseContext.compact) {
                    arrayOfByte[paramRecordBuffer2.position++] = 0;
                    arrayOfByte[paramRecordBuffer2.position++] = 0;
                    arrayOfByte[paramRecordBuffer2.position++] = -1;
                    arrayOfByte[paramRecordBuffer2.position++] = -1;
                } else {
                    arrayOfByte[paramRecordBuffer2.position++] = 0;
                    arrayOfByte[paramRecordBuffer2.position++] = 0;
                    arrayOfByte[paramRecordBuffer2.position++] = 0;
                    arrayOfByte[paramRecordBuffer2.position++] = 0;
                    arrayOfByte[paramRecordBuffer2.position++] = -1;
                    arrayOfByte[paramRecordBuffer2.position++] = -1;
                    arrayOfByte[paramRecordBuffer2.position++] = 15;
                    arrayOfByte[paramRecordBuffer2.position++] = 0;
                }
            } else {
                // rowOnly is read before the row words are written, because firstRef is reread
                // into l1 afterwards and only the flag decides the path.
                long rowOnly = l1 & 0x10000000000000L;
                writeColOffset(l1, paramParseContext, paramRecordBuffer2);
                writeColOffset(this.lastRef, paramParseContext, paramRecordBuffer2);
                l1 = this.firstRef;
                if (rowOnly != 0L) {
                    byte[] arrayOfByte = paramRecordBuffer2.data;
                    if ((l1 & 0x800000000000L) != 0L) {
                        arrayOfByte[paramRecordBuffer2.position++] = 0;
                        arrayOfByte[paramRecordBuffer2.position++] = -128;
                    } else {
                        arrayOfByte[paramRecordBuffer2.position++] = 0;
                        arrayOfByte[paramRecordBuffer2.position++] = 0;
                    }
                    byte[] arrayOfByte1 = paramRecordBuffer2.data;
                    arrayOfByte1[paramRecordBuffer2.position++] = -1;
                    boolean bool = paramParseContext.compact;
                    if ((this.lastRef & 0x800000000000L) != 0L) {
                        if (bool) {
                            arrayOfByte1[paramRecordBuffer2.position++] = -128;
                        } else {
                            arrayOfByte1[paramRecordBuffer2.position++] = -65;
                        }
                    } else {
                        if (bool) {
                            arrayOfByte1[paramRecordBuffer2.position++] = 0;
                        } else {
                            arrayOfByte1[paramRecordBuffer2.position++] = 63;
                        }
                    }
                    return;
                }
            }

            // Reached for plain areas and whole-column areas; the column words of both ends follow
            // the rows.
            writeRowOffset(l1, paramParseContext, paramRecordBuffer2);
            writeRowOffset(this.lastRef, paramParseContext, paramRecordBuffer2);
        }

        @Override
        public Evaluator createLayout(char[] chars, ParseContext ctx) {
            return new ParsedToken(ctx.refClassBits(), toOperand(ctx));
        }

        @Override
        public MarkupNode wrap(char[] chars, ParseContext parseContext) {
            return this;
        }
    }

    /**
     * A cell bound to a sheet token. Its encoding is the plain cell or area body preceded by a
     * token byte and the sheet index, two bytes more than the sizes CellRef uses.
     */
    private static class ExternSheetRef extends CellRef {

        private FormulaToken4 sheetRef;

        public ExternSheetRef(FormulaToken4 sheetRef, long bits) {
            super(bits);
            this.sheetRef = sheetRef;
        }

        @Override
        public void writeTo(char[] paramArrayOfChar, ParseContext context, StringBuilder paramStringBuilder) {
            sheetRef.tryAppendTo(context, paramStringBuilder);
            paramStringBuilder.append('!');
            super.writeTo(paramArrayOfChar, context, paramStringBuilder);
        }

        /**
         * Inside a name definition the sheet token is first turned into its portable form and
         * measured into the buffer. The fixed size is then added: 7 or 9 bytes for a cell, 11 or
         * 15 for a whole-row or whole-column area.
         */
        @Override
        public MarkupNode appendChild(
                char[] chars, ParseContext context, FormulaTokenBuffer recordBuffer) {
            int i;
            if (context.inNameDef) {
                sheetRef = sheetRef.toPortableBytes(context);
                sheetRef.evaluate(context, recordBuffer);
            }
            if ((this.bits & 0x30000000000000L) != 0L) {
                i = context.compact ? 11 : 15;
            } else {
                i = context.compact ? 7 : 9;
            }
            recordBuffer.position += i;
            return this;
        }

        /**
         * Outside name definitions the sheet token may first be rebound by resolveSheetIndex. The
         * token byte follows, 0x1B for the area forms or 0x1A for a cell, ORed with refClassBits,
         * then the sheet token's bytes and the same body writers CellRef uses. The token returned
         * by write replaces sheetRef.
         */
        @Override
        public MarkupNode insertBefore(
                char[] chars, ParseContext context, FormulaTokenBuffer recordBuffer) {
            if (context.inNameDef) {
                sheetRef = sheetRef.toPortableBytes(context);
                sheetRef.write(context, recordBuffer);
            } else {
                sheetRef = resolveSheetIndex(sheetRef, chars, context);
            }
            if ((this.bits & 0x20000000000000L) != 0L) {
                // In a name definition the token byte 0x5B is placed and the next two bytes are
                // stepped over, after the portable sheet token was written above.
                if (context.inNameDef) {
                    byte[] data = recordBuffer.data;
                    int i = recordBuffer.position;
                    data[i] = 0x5b;
                    recordBuffer.position = i + 3;
                } else {
                    recordBuffer.data[recordBuffer.position++] =
                            (byte) (context.refClassBits() | 0x1B);
                    sheetRef = sheetRef.write(context, recordBuffer);
                }
                writeAreaTail(context, recordBuffer);
            } else if ((this.bits & 0x10000000000000L) != 0L) {
                if (context.inNameDef) {
                    byte[] data = recordBuffer.data;
                    int i = recordBuffer.position;
                    data[i] = 0x5b;
                    recordBuffer.position = i + 3;
                } else {
                    recordBuffer.data[recordBuffer.position++] =
                            (byte) (context.refClassBits() | 0x1B);
                    sheetRef = sheetRef.write(context, recordBuffer);
                }
                writeShiftedCell(context, recordBuffer);
            } else {
                if (context.inNameDef) {
                    byte[] data = recordBuffer.data;
                    int i = recordBuffer.position;
                    data[i] = 0x5a;
                    recordBuffer.position = i + 3;
                } else {
                    recordBuffer.data[recordBuffer.position++] =
                            (byte) (context.refClassBits() | 0x1A);
                    sheetRef = sheetRef.write(context, recordBuffer);
                }
                writeColOffset(this.bits, context, recordBuffer);
                writeRowOffset(this.bits, context, recordBuffer);
            }
            return this;
        }

        /**
         * Tagged form with the token's toString, used by toString; formula text comes from writeTo
         * instead.
         */
        @Override
        public void appendTo(StringBuilder paramStringBuilder) {
            paramStringBuilder.append("ExternSheet[").append(sheetRef).append("]!");
            super.appendTo(paramStringBuilder);
        }

        /**
         * Builds the plain range first, then dereferences the sheet token and applies its
         * reference-table entry through resolveRef.
         */
        @Override
        public ReferenceOperand toOperand(ParseContext paramParseContext) {
            ReferenceOperand range = toCellRange(paramParseContext);
            sheetRef = sheetRef.dereference(paramParseContext);
            return range.resolveRef(paramParseContext
                    .book.getRefTable()
                    .getCellAddress(sheetRef.getExternIndex()));
        }

        @Override
        public FormulaToken4 getSheetRef() {
            return sheetRef;
        }
    }

    /**
     * A defined name qualified by a sheet or book token. value starts as the name text or a
     * 1-based index, becomes a 1-based Integer once resolved, or becomes a byte array in name
     * definitions. Names of the current or a self-referencing book index the getWindowViews()
     * list, and names of other books index the book entry's getRefs() list.
     */
    private static class ExternNameRef extends NameRef {
        private FormulaToken4 sheetRef;

        public ExternNameRef(FormulaToken4 sheetRef, int index) {
            super(index);
            this.sheetRef = sheetRef;
        }

        public ExternNameRef(FormulaToken4 sheetRef, String name) {
            super(name);
            this.sheetRef = sheetRef;
        }

        public ExternNameRef(FormulaToken4 sheetRef, NameRef nameRef) {
            super(nameRef);
            this.sheetRef = sheetRef;
        }

        /**
         * Prints the prefix and '!' only when tryAppendTo reports that it wrote something. An
         * index value is printed as the text of the entry it points to: from the other book's refs
         * when that book is not the current one and not of kind 1, else from getWindowViews().
         */
        @Override
        public void writeTo(char[] paramArrayOfChar, ParseContext context, StringBuilder paramStringBuilder) {
            if (this.sheetRef.tryAppendTo(context, paramStringBuilder)) {
                paramStringBuilder.append('!');
            }
            Object paramArrayOfChar1 = this.value;
            if (!(paramArrayOfChar1 instanceof String)) {
                this.sheetRef = this.sheetRef.dereference(context);
                ReferenceTableEntry cellRef2 = context.book.getRefTable().getCellAddress(this.sheetRef.getExternIndex());
                if ((cellRef2.bookIndex & 0xFFFF) != context.book.currentSheet()) {
                    ObjectEntry objectEntry = context.book.getNameTable().getRecord(cellRef2.bookIndex & 0xFFFF);
                    if (objectEntry.getKind() != 1) {
                        paramStringBuilder.append(((FormulaToken3) objectEntry.getRefs().get(((Integer) this.value).intValue() - 1)).getFormula());
                        return;
                    }
                }
                paramStringBuilder.append(context.book.getWindowViews().get(((Integer) this.value).intValue() - 1).getText());
            } else {
                paramStringBuilder.append(paramArrayOfChar1);
            }
        }

        /**
         * Encodes the name, normalized when ctx.normalizeNames is set, together with its sheet
         * token into one byte array for name definitions.
         */
        private byte[] buildNameBytes(ParseContext paramParseContext) {
            String str2 = (String) this.value;
            String str1 = str2;
            if (paramParseContext.normalizeNames) {
                str1 = paramParseContext.host.getResolver().getNormalizer().normalize(str2);
            }
            // A sheet token of size 1 gets a 3-byte lead filled by encodeNameBytes with the first
            // sheet, or -1 when the token is simple, after which its first two bytes are set to 1
            // and 2.
            if (this.sheetRef.computeSize(paramParseContext) == 1) {
                byte[] arrayOfByte2 = encodeNameBytes(paramParseContext, this.sheetRef.isSimple() ? -1 : paramParseContext.book.getRefTable().getCellAddress(this.sheetRef.getExternIndex()).firstSheet & 0xFFFF, 3);
                arrayOfByte2[0] = 1;
                arrayOfByte2[1] = 2;
                return arrayOfByte2;
            }
            // Otherwise the sheet token's bytes are measured with evaluate into a scratch buffer,
            // the name is encoded with a lead one byte longer than that count, and length is reset
            // to 0 so write places the token bytes from the start.
            this.sheetRef = this.sheetRef.toBytes(paramParseContext);
            FormulaTokenBuffer recordBuffer = new FormulaTokenBuffer();
            this.sheetRef.evaluate(paramParseContext, recordBuffer);
            recordBuffer.data = TextNode.encodeBytes(str1, true, recordBuffer.length + 1, 0);
            recordBuffer.length = 0;
            this.sheetRef.write(paramParseContext, recordBuffer);
            return recordBuffer.data;
        }

        /**
         * In a name definition the encoded bytes are built once and cached in value, then position
         * grows by 7 and length by their count. Otherwise, for the current or a self-referencing
         * book and only while ctx.changed is false, a text name is resolved in getWindowViews()
         * within the first sheet's scope and stored as a 1-based index, and ctx.changed is set
         * when the entry's spec matches ctx.compact.
         */
        @Override
        public MarkupNode appendChild(
                char[] chars, ParseContext context, FormulaTokenBuffer recordBuffer) {
            if (context.inNameDef) {
                Object object = this.value;
                byte[] arrayOfByte;
                if (object instanceof String) {
                    arrayOfByte = buildNameBytes(context);
                    this.value = arrayOfByte;
                } else {
                    arrayOfByte = (byte[]) object;
                }
                recordBuffer.position += 7;
                recordBuffer.length += arrayOfByte.length;
                return this;
            }
            if (!context.changed && !this.sheetRef.isSimple()) {
                ReferenceTableEntry cellRef2 = context.book.getRefTable().getCellAddress(this.sheetRef.getExternIndex());
                if ((cellRef2.bookIndex & 0xFFFF) == context.book.currentSheet() || context.book.getNameTable().getRecord(cellRef2.bookIndex & 0xFFFF).isSelfRef()) {
                    Object object = this.value;
                    if (object instanceof String) {
                        String str = (String) object;
                        String str1 = context.normalizeNames ? context.host.getResolver().getNormalizer().normalize(str) : str;
                        int m = context.book.getWindowViews().find(str1, cellRef2.firstSheet & 0xFFFF, true);
                        if (m > -1) {
                            if (context.book.getWindowViews().get(m).spec.matches(context.compact)) {
                                context.changed = true;
                            }
                            this.value = m + 1;
                        }
                    } else if (context.book.getWindowViews().get(((Integer) this.value).intValue() - 1).spec.matches(context.compact)) {
                        context.changed = true;
                    }
                }
            }
            // Seven bytes: token byte, 2-byte sheet index and 4-byte name index, as insertBefore
            // writes them outside name definitions.
            recordBuffer.position += 7;
            return this;
        }

        /**
         * Writes the token, resolving a text name to a 1-based index and creating the name in the
         * right table when it does not yet exist.
         */
        @Override
        public MarkupNode insertBefore(
                char[] chars, ParseContext context, FormulaTokenBuffer recordBuffer) {
            int offset = 0;
            // Name definition: token byte 89 at position, then the cached bytes are copied to
            // offset recordBuffer.length and length grows by their count.
            if (context.inNameDef) {
                byte[] arrayOfByte;
                Object object = this.value;
                if (object instanceof String) {
                    arrayOfByte = buildNameBytes(context);
                    this.value = arrayOfByte;
                } else {
                    arrayOfByte = (byte[]) object;
                }

                byte[] arrayOfByte2 = recordBuffer.data;
                int i = recordBuffer.position;
                recordBuffer.position = i + 1;
                arrayOfByte2[i] = 89;
                recordBuffer.position += 7;
                System.arraycopy(arrayOfByte, 0, arrayOfByte2, recordBuffer.length, arrayOfByte.length);
                recordBuffer.length += arrayOfByte.length;
                return this;
            }
            // Token byte refClass | 0x19, then the sheet token. The token returned by write
            // replaces sheetRef before its extern index is read below.
            recordBuffer.data[recordBuffer.position++] = (byte) (context.refClass | 0x19);
            this.sheetRef = this.sheetRef.write(context, recordBuffer);
            Object object = this.value;
            if (object instanceof String) {
                ReferenceTableEntry cellRef2 = context.book.getRefTable().getCellAddress(this.sheetRef.getExternIndex());
                int k;
                if ((cellRef2.bookIndex & 0xFFFF) != context.book.currentSheet() && !context.book.getNameTable().getRecord(cellRef2.bookIndex & 0xFFFF).isSelfRef()) {
                    ObjectEntry objectEntry2 = context.book.getNameTable().getRecord(cellRef2.bookIndex & 0xFFFF);
                    int kind = objectEntry2.getKind();
                    // Kinds 3 and 4 keep names in a refs list searched from the end by formula
                    // text. A new name goes in front of a trailing "StdDocumentName" entry so that
                    // entry stays last; an empty list gets the name and then "StdDocumentName",
                    // which leaves the name at index 0.
                    if (kind == 3 || kind == 4) {
                        String str = (String) this.value;
                        ArrayList listf = objectEntry2.getRefs();
                        int found = listf.size() - 1;
                        while (true) {
                            if (found <= -1) {
                                found = -1;
                                break;
                            }
                            if (StringCodec.sameText(((FormulaToken3) listf.get(found)).getFormula(), str)) {
                                break;
                            }
                            found--;
                        }
                        if (found < 0) {
                            if (listf.size() == 0) {
                                FormulaToken3 formulaToken32 = new FormulaToken3(objectEntry2);
                                formulaToken32.setFormula(str);
                                BlobBuffer.addItem(listf, formulaToken32);
                                FormulaToken3 documentToken = new FormulaToken3(objectEntry2);
                                documentToken.setFormula("StdDocumentName");
                                BlobBuffer.addItem(listf, documentToken);
                            } else {
                                FormulaToken3 formulaToken32 = new FormulaToken3(objectEntry2);
                                formulaToken32.setFormula(str);
                                // keep the document name entry last
                                if ("StdDocumentName".equals(((FormulaToken3) listf.get(listf.size() - 1)).getFormula())) {
                                    offset = listf.size() - 1;
                                    listf.add(offset, formulaToken32);
                                } else {
                                    BlobBuffer.addItem(listf, formulaToken32);
                                    offset = listf.size() - 1;
                                }
                            }
                        } else {
                            offset = found;
                        }
                        k = offset;
                    } else {
                        // Other books of other kinds look the name up within the first sheet. A
                        // new entry gets offset firstSheet + 1, or offset (still 0 on this path)
                        // when firstSheet is 65534, and is appended to the refs list.
                        k = objectEntry2.indexOfName((String) this.value, cellRef2.firstSheet & 0xFFFF, true);
                        if (k < 0) {
                            FormulaToken3 formulaToken32 = new FormulaToken3(context.book.getNameTable().getRecord(cellRef2.bookIndex & 0xFFFF));
                            formulaToken32.setFormula((String) this.value);
                            int i2 = cellRef2.firstSheet;
                            formulaToken32.setOffset((i2 & 0xFFFF) != 65534 ? (i2 & 0xFFFF) + 1 : offset);
                            k = BlobBuffer.addItem(context.book.getNameTable().getRecord(cellRef2.bookIndex & 0xFFFF).getRefs(), formulaToken32);
                        }
                    }
                } else {
                    // Current or self-referencing book: the normalized name is looked up in
                    // getWindowViews() and added as a new DefinedName when absent.
                    String str1 = (String) this.value;
                    if (context.normalizeNames) {
                        str1 = context.host.getResolver().getNormalizer().normalize(str1);
                    }
                    k = context.book.getWindowViews().find(str1, cellRef2.firstSheet & 0xFFFF, true);
                    if (k < 0) {
                        DefinedName definedName = new DefinedName(context.book, str1);
                        k = context.book.getWindowViews().add(definedName, true);
                    } else if (!context.changed && context.book.getWindowViews().get(k).spec.matches(context.compact)) {
                        context.changed = true;
                    }
                }
                // Indexes are stored and written 1-based, so a name at position 0 is written as 1
                // and read back later with - 1.
                k++;
                this.value = k;
                int i3 = recordBuffer.position;
                recordBuffer.position = i3 + ValueConverter.writeInt(recordBuffer.data, i3, k);
            } else {
                // Already an index: only the change check runs, and only for the current or a
                // self-referencing book, before the stored index is written.
                int k = ((Integer) object).intValue();
                if (!context.changed) {
                    ReferenceTableEntry cellRef2 = context.book.getRefTable().getCellAddress(this.sheetRef.getExternIndex());
                    if (((cellRef2.bookIndex & 0xFFFF) == context.book.currentSheet() || context.book.getNameTable().getRecord(cellRef2.bookIndex & 0xFFFF).isSelfRef()) && context.book.getWindowViews().get(k - 1).spec.matches(context.compact)) {
                        context.changed = true;
                    }
                }
                int i = recordBuffer.position;
                recordBuffer.position = i + ValueConverter.writeInt(recordBuffer.data, i, k);
            }
            return this;
        }

        @Override
        public void appendTo(StringBuilder paramStringBuilder) {
            paramStringBuilder.append("ExternName[").append(this.sheetRef).append("]!").append(this.value);
        }

        @Override
        public FormulaToken4 getSheetRef() {
            return this.sheetRef;
        }

        /**
         * Builds the evaluator. Other books give a DefinedNameRef over their refs entry, nameError
         * for an unknown name, and refError for a text name in a kind 3 or 4 book. The current or
         * a self-referencing book gives a DefinedNameRef over getWindowViews(), or nameError when
         * the name is absent. The dereferenced sheet's extern index goes with each DefinedNameRef.
         */
        @Override
        public Evaluator createLayout(char[] chars, ParseContext ctx) {
            this.sheetRef = sheetRef.dereference(ctx);
            ReferenceTableEntry cellRef2 = ctx.book.getRefTable().getCellAddress(this.sheetRef.getExternIndex());
            if ((cellRef2.bookIndex & 0xFFFF) != ctx.book.currentSheet() && !ctx.book.getNameTable().getRecord(cellRef2.bookIndex & 0xFFFF).isSelfRef()) {
                ObjectEntry objectEntry = ctx.book.getNameTable().getRecord(cellRef2.bookIndex & 0xFFFF);
                if (value instanceof String) {
                    int i = objectEntry.getKind();
                    if (i != 3 && i != 4) {
                        i = objectEntry.indexOfName((String) value, cellRef2.firstSheet & 0xFFFF, true);
                        if (i < 0) {
                            return ErrorValue.nameError;
                        }
                        return new DefinedNameRef(ctx.refClass, (FormulaToken3) objectEntry.getRefs().get(i), sheetRef.getExternIndex());
                    }
                    return ErrorValue.refError;
                } else {
                    return new DefinedNameRef(ctx.refClass, (FormulaToken3) objectEntry.getRefs().get(((Integer) value).intValue() - 1), sheetRef.getExternIndex());
                }
            } else if (value instanceof String) {
                int i1 = ctx.book.getWindowViews().find((String) value, cellRef2.firstSheet & 0xFFFF, true);
                if (i1 < 0) {
                    return ErrorValue.nameError;
                }
                return new DefinedNameRef(ctx.refClass, ctx.book.getWindowViews().get(i1), sheetRef.getExternIndex());
            } else {
                return new DefinedNameRef(ctx.refClass, ctx.book.getWindowViews().get(((Integer) value).intValue() - 1), sheetRef.getExternIndex());
            }
        }
    }

    /**
     * Unqualified defined name. value is a String until resolved, then a 1-based Integer into
     * getWindowViews(), and inside name definitions it becomes the encoded bytes; the subclasses
     * add a sheet token or change how names are created.
     */
    private static class NameRef implements MarkupNode {

        protected Object value;

        public NameRef(int paramInt) {
            this.value = Integer.valueOf(paramInt + 1);
        }

        public NameRef(String paramString) {
            this.value = paramString;
        }

        public NameRef(NameRef paramNameRef) {
            this.value = paramNameRef.value;
        }

        /**
         * Used at stage 3. Resolves the name in the current sheet's scope, storing the 1-based
         * index when found. The node is wrapped in an ExternNameRef whose sheet token is the
         * name's own sheet (getSheetIndex() - 1) when that is above 0, else ctx.defaultSheetRef();
         * a name that is not found also gets the default token.
         */
        private ExternNameRef bindToSheet(ParseContext paramParseContext) {
            int i;
            Object object = this.value;
            if (object instanceof String) {
                String str = (String) object;
                String name = paramParseContext.normalizeNames ? paramParseContext.host.getResolver().getNormalizer().normalize(str) : str;
                ShiftTracker shiftTracker = paramParseContext.book.getWindowViews();
                Sheet sheet = paramParseContext.sheet;
                i = shiftTracker.find(name, sheet == null ? -1 : sheet.getSheetIndex(), true);
                if (i > -1) {
                    this.value = Integer.valueOf(i + 1);
                }
            } else {
                i = ((Integer) object).intValue() - 1;
            }
            if (i > -1) {
                DefinedName definedName = paramParseContext.book.getWindowViews().get(i);
                if (definedName.getSheetIndex() > 0) {
                    return new ExternNameRef(paramParseContext.sheetRef(definedName.getSheetIndex() - 1), this);
                }
            }
            return new ExternNameRef(paramParseContext.defaultSheetRef(), this);
        }

        /**
         * Encodes the name with a lead of paramInt3 + 3 bytes. A built-in name (builtinIndex above
         * -1) is stored as empty text with builtinIndex + 1 at lead + 2, and any other name as its
         * text. The 2-byte sheet code goes at offset paramInt3, 65535 when offsetSheetKey is
         * negative. With paramInt3 0, a built-in name at index 4 gets byte 5 at offset 2.
         */
        protected byte[] encodeNameBytes(ParseContext paramParseContext, int offsetSheetKey, int paramInt3) {
            String str1 = (String) this.value;
            if (paramParseContext.normalizeNames) {
                str1 = paramParseContext.host.getResolver().getNormalizer().normalize(str1);
            }
            int i = DefinedName.builtinIndex(str1);
            byte[] arrayOfByte1;
            if (i > -1) {
                arrayOfByte1 = TextNode.encodeBytes("", true, paramInt3 + 3, 0);
                arrayOfByte1[paramInt3 + 2] = (byte) (i + 1);
            } else {
                arrayOfByte1 = TextNode.encodeBytes(str1, true, paramInt3 + 3, 0);
            }
            ValueConverter.writeShort(arrayOfByte1, paramInt3, (short) (offsetSheetKey < 0 ? 65535 : paramParseContext.book.get(offsetSheetKey).getSheetCode()));
            return arrayOfByte1;
        }

        @Override
        public void writeTo(char[] paramArrayOfChar, ParseContext context, StringBuilder paramStringBuilder) {
            Object object = this.value;
            if (object instanceof String) {
                paramStringBuilder.append(object);
            } else {
                paramStringBuilder.append(context.book.getWindowViews().get(((Integer) this.value).intValue() - 1).getText());
            }
        }

        @Override
        public byte getTypeCode() {
            return -8;
        }

        @Override
        public int getValueClass() {
            return 32;
        }

        @Override
        public boolean isVoid() {
            return false;
        }

        @Override
        public boolean isClosed() {
            return true;
        }

        /**
         * Stage 3 measures through bindToSheet. Name definitions cache the encoded bytes, scoped
         * to ctx.sheet or -1 without one, and add 5 to position and their count to length.
         * Otherwise, while ctx.changed is false, a text name is resolved to a 1-based index and
         * ctx.changed is set when the entry's spec matches ctx.compact; the token is 5 bytes, a
         * token byte and a 4-byte index.
         */
        @Override
        public MarkupNode appendChild(
                char[] chars, ParseContext context, FormulaTokenBuffer recordBuffer) {
            if (context.stage == 3) {
                return bindToSheet(context).appendChild(chars, context, recordBuffer);
            }
            if (context.inNameDef) {
                byte[] arrayOfByte;
                Object object = this.value;
                if (object instanceof String) {
                    Sheet sheet = context.sheet;
                    arrayOfByte = encodeNameBytes(context, (sheet != null) ? sheet.getSheetIndex() : -1, 0);
                    this.value = arrayOfByte;
                } else {
                    arrayOfByte = (byte[]) object;
                }

                recordBuffer.position += 5;
                recordBuffer.length += arrayOfByte.length;
                return this;
            }
            if (!context.changed) {
                Object object = this.value;
                if (object instanceof String) {
                    String str = (String) object;
                    String str1 = context.normalizeNames ? context.host.getResolver().getNormalizer().normalize(str) : str;
                    ShiftTracker shiftTracker = context.book.getWindowViews();
                    Sheet sheet = context.sheet;
                    int n = shiftTracker.find(str1, sheet == null ? -1 : sheet.getSheetIndex(), true);
                    if (n > -1) {
                        if (context.book.getWindowViews().get(n).spec.matches(context.compact)) {
                            context.changed = true;
                        }
                        this.value = n + 1;
                    }
                } else if (context.book.getWindowViews().get(((Integer) this.value).intValue() - 1).spec.matches(context.compact)) {
                    context.changed = true;
                }
            }
            recordBuffer.position += 5;
            return this;
        }

        /**
         * Stage 3 writes through bindToSheet; otherwise the name-definition form or the plain
         * 5-byte token is written here.
         */
        @Override
        public MarkupNode insertBefore(
                char[] chars, ParseContext context, FormulaTokenBuffer recordBuffer) {
            if (context.stage == 3) {
                return bindToSheet(context).insertBefore(chars, context, recordBuffer);
            }

            int n;
            if (context.inNameDef) {
                byte[] arrayOfByte;
                Object object = this.value;
                if (object instanceof String) {
                    Sheet sheet = context.sheet;
                    arrayOfByte = encodeNameBytes(context, (sheet != null) ? sheet.getSheetIndex() : -1, 0);
                    this.value = arrayOfByte;
                } else {
                    arrayOfByte = (byte[]) object;
                }

                byte[] arrayOfByte1 = recordBuffer.data;
                n = recordBuffer.position;
                recordBuffer.position = n + 1;
                // Name-definition token byte 67, then the cached bytes are appended at length.
                arrayOfByte1[n] = 67;
                recordBuffer.position += 5;
                System.arraycopy(arrayOfByte, 0, arrayOfByte1, recordBuffer.length, arrayOfByte.length);
                recordBuffer.length += arrayOfByte.length;
                return this;
            }
            // Token byte 3 ORed with refClass, then the 1-based index as a 4-byte int. An unknown
            // name is added to getWindowViews(), and in parseMode 1 under currentFunc 7, 9 or 10
            // the new name gets scope 1.
            recordBuffer.data[recordBuffer.position++] = (byte) (3 | context.refClass);
            Object object = this.value;
            if (object instanceof String) {
                String str1 = (String) object;
                if (context.normalizeNames) {
                    str1 = context.host.getResolver().getNormalizer().normalize(str1);
                }
                ShiftTracker shiftTracker = context.book.getWindowViews();
                Sheet sheet = context.sheet;
                int k = (sheet != null) ? sheet.getSheetIndex() : -1;
                n = shiftTracker.find(str1, k, true);
                if (n < 0) {
                    DefinedName definedName = new DefinedName(context.book, str1);
                    if (context.parseMode == 1) {
                        k = context.currentFunc;
                        if (k == 7 || k == 9 || k == 10) {
                            definedName.setScope(1);
                        }
                    }
                    n = context.book.getWindowViews().add(definedName, true);
                } else if (!context.changed && context.book.getWindowViews().get(n).spec.matches(context.compact)) {
                    context.changed = true;
                }

                n++;
                this.value = n;
                int writen = recordBuffer.position;
                recordBuffer.position = writen + ValueConverter.writeInt(recordBuffer.data, writen, n);
            } else {
                n = ((Integer) object).intValue();
                if (!context.changed && context.book.getWindowViews().get(n - 1).spec.matches(context.compact)) {
                    context.changed = true;
                }

                int writen = recordBuffer.position;
                recordBuffer.position = writen + ValueConverter.writeInt(recordBuffer.data, writen, n);
            }
            return this;
        }

        @Override
        public boolean canContain(
                MarkupNode paramMarkupNode, ParseContext context) {
            context.reportError("Simple operand should not have child.");
            return false;
        }

        @Override
        public void appendTo(StringBuilder paramStringBuilder) {
            paramStringBuilder.append("Name[").append(this.value).append(']');
        }

        /**
         * Looks the name up in the current sheet's scope and returns nameError when it is absent;
         * otherwise the index is cached as value and a DefinedNameRef with extern index -1 is
         * built.
         */
        @Override
        public Evaluator createLayout(char[] chars, ParseContext ctx) {
            Object localObject1 = this.value;
            if (localObject1 instanceof String) {
                String str = (String) localObject1;
                String name = ctx.normalizeNames ? ctx.host.getResolver().getNormalizer().normalize(str) : str;
                ShiftTracker localShiftTracker = ctx.book.getWindowViews();
                Sheet localSheet = ctx.sheet;
                int i = localShiftTracker.find(name, localSheet == null ? -1 : localSheet.getSheetIndex(), true);
                if (i < 0) {
                    return ErrorValue.nameError;
                }
                value = Integer.valueOf(i + 1);
                return new DefinedNameRef(ctx.refClass, ctx.book.getWindowViews().get(i), -1);
            }

            return new DefinedNameRef(ctx.refClass, ctx.book.getWindowViews().get(((Integer) this.value).intValue() - 1), -1);
        }

        public FormulaToken4 getSheetRef() {
            return null;
        }

        @Override
        public MarkupNode wrap(char[] chars, ParseContext parseContext) {
            return this;
        }
    }

    /**
     * Name produced by intLiteral or stringLiteral. Outside name definitions its text is matched
     * book-wide (scope -1) and created with spec.kind 14 when missing, and ctx.changed is left
     * alone. It prints its raw value and evaluates to nameError.
     */
    private static class LiteralNameRef extends NameRef {
        public LiteralNameRef(int index) {
            super(index);
        }

        public LiteralNameRef(String str) {
            super(str);
        }

        @Override
        public MarkupNode insertBefore(
                char[] chars, ParseContext context, FormulaTokenBuffer recordBuffer) {
            if (context.inNameDef) {
                return super.insertBefore(chars, context, recordBuffer);
            }

            byte[] data = recordBuffer.data;
            int start = recordBuffer.position;
            int next = start + 1;
            recordBuffer.position = next;
            data[start] = (byte) (context.refClass | 3);
            Object object = value;
            if (object instanceof String) {
                int n = context.book
                        .getWindowViews()
                        .find((String) value, -1, true);
                if (n < 0) {
                    DefinedName definedName =
                            new DefinedName(context.book, (String) value);
                    definedName.spec.kind = 14;
                    n = context.book.getWindowViews().add(definedName, true);
                }

                n++;
                value = Integer.valueOf(n);
                int writen = recordBuffer.position;
                recordBuffer.position =
                        writen + ValueConverter.writeInt(
                                recordBuffer.data, writen, n);
            } else {
                // An Integer value is written right after the token byte at next with no lookup,
                // so intLiteral(n) writes n + 1.
                recordBuffer.position =
                        next + ValueConverter.writeInt(
                                data, next,
                                (Integer) object);
            }

            return this;
        }

        @Override
        public void appendTo(StringBuilder paramStringBuilder) {
            paramStringBuilder.append(value);
        }

        @Override
        public Evaluator createLayout(char[] chars, ParseContext ctx) {
            return ErrorValue.nameError;
        }
    }

    /**
     * A name to be bound to an add-in entry. It holds the name and externalName and evaluates to
     * nameError. On its first write outside name definitions it creates or reuses an add-in book
     * entry and a reference entry, then writes itself as an ExternNameRef.
     */
    private static class UnresolvedNameRef extends NameRef {
        private String externalName;

        public UnresolvedNameRef(String externalName, String str) {
            super(str);
            this.externalName = externalName;
        }

        @Override
        public MarkupNode appendChild(
                char[] chars, ParseContext context, FormulaTokenBuffer recordBuffer) {
            if (context.inNameDef) {
                return new ExternNameRef(FormulaToken4.newAddin(), this)
                        .appendChild(chars, context, recordBuffer);
            }
            // Reserves 7 bytes, the size of the ExternNameRef token that insertBefore writes in
            // its place.
            recordBuffer.position += 7;
            return this;
        }

        @Override
        public MarkupNode insertBefore(
                char[] chars, ParseContext context, FormulaTokenBuffer recordBuffer) {
            if (context.inNameDef) {
                return new ExternNameRef(FormulaToken4.newAddin(), this)
                        .insertBefore(chars, context, recordBuffer);
            }
            String text = (String) value;
            // A node already registered under the same text, for example by an earlier
            // insertBefore, is written instead, so every occurrence shares one entry.
            MarkupNode markupNode = context.findNodeByName(text);
            if (markupNode != null && markupNode != this) {
                return markupNode.insertBefore(chars, context, recordBuffer);
            }

            // look for an existing add-in book entry, otherwise create one
            NameTable bundleWriter = context.book.getNameTable();
            int n;
            // Scans from the last entry for one where isGlobal() is true and getLabel() is empty;
            // n ends at -1 when none qualifies.
            for (n = bundleWriter.getCount() - 1; n > -1; n--) {
                ObjectEntry objectEntry = bundleWriter.getRecord(n);
                if ((objectEntry.isGlobal() || objectEntry.isLocal())
                        && objectEntry.isGlobal()
                        && StringCodec.isNullOrEmpty(objectEntry.getLabel())) {
                    break;
                }
            }

            ObjectEntry objectEntry2;
            int k;
            int nameIndex;
            // None found: a new entry of kind 2 is added at index count, with a reference entry
            // whose first and last sheet words are 65534, and the name becomes its first ref.
            // Otherwise the existing entry's reference is found or added and the name is appended
            // after its current refs.
            if (n < 0) {
                objectEntry2 = new ObjectEntry();
                int count = bundleWriter.getCount();
                bundleWriter.addRecord(objectEntry2);
                objectEntry2.setKind(2);
                k = context.book.getRefTable()
                        .addRef(count, 65534, 65534);
                nameIndex = 0;
            } else {
                objectEntry2 = bundleWriter.getRecord(n);
                k = context.book.getRefTable()
                        .findOrAddRef(n, 65534, 65534, true);
                nameIndex = objectEntry2.getRefs().size();
            }

            FormulaToken3 formulaToken3 = new FormulaToken3(objectEntry2);
            formulaToken3.setFormulaWithFlag(externalName, !context.compact);
            BlobBuffer.addItem(objectEntry2.getRefs(), formulaToken3);

            // nameIndex is 0-based and the ExternNameRef constructor stores it plus one, matching
            // the position of the ref just added. The node is registered under the text before it
            // is written.
            MarkupNode resolved = new ExternNameRef(
                    FormulaToken4.newExternIndex((short) k), nameIndex);
            context.registerName(text, resolved);
            return resolved.insertBefore(chars, context, recordBuffer);
        }

        @Override
        public FormulaToken4 getSheetRef() {
            return FormulaToken4.newAddin();
        }

        @Override
        public void appendTo(StringBuilder paramStringBuilder) {
            paramStringBuilder.append(value);
        }

        @Override
        public Evaluator createLayout(char[] chars, ParseContext ctx) {
            return ErrorValue.nameError;
        }
    }

    /**
     * A #REF! reference bound to a sheet token. Its bits are the invalid value, it has no range,
     * and it evaluates to refError.
     */
    private static class ExternErrorRef extends CellRef {
        private FormulaToken4 ref;

        ExternErrorRef(FormulaToken4 ref) {
            super(13510798882111488L);
            this.ref = ref;
        }

        @Override
        public void writeTo(char[] chars, ParseContext context, StringBuilder builder) {
            ref.tryAppendTo(context, builder);
            builder.append("!#REF!");
        }

        /**
         * Reserves 7 or 9 bytes, then in name definitions measures the portable sheet token as
         * well.
         */
        @Override
        public MarkupNode appendChild(
                char[] chars, ParseContext context, FormulaTokenBuffer recordBuffer) {
            recordBuffer.position += (context.compact ? 7 : 9);
            if (context.inNameDef) {
                ref = ref.toPortableBytes(context);
                ref.evaluate(context, recordBuffer);
            }
            return this;
        }

        /**
         * Token byte 0x5C in name definitions, else refClass | 0x1C, then the sheet token. The 4
         * or 6 body bytes after it are stepped over and not written here.
         */
        @Override
        public MarkupNode insertBefore(
                char[] chars, ParseContext context, FormulaTokenBuffer recordBuffer) {
            if (context.inNameDef) {
                recordBuffer.data[recordBuffer.position++] = (byte) 0x5C;
                ref = ref.toPortableBytes(context);
                ref.write(context, recordBuffer);
            } else {
                recordBuffer.data[recordBuffer.position++] =
                        (byte) (context.refClass | 0x1C);
                ref = ref.write(context, recordBuffer);
            }

            recordBuffer.position += (context.compact ? 4 : 6);
            return this;
        }

        /**
         * Reports the unsupported case and returns null; createLayout is overridden to return
         * refError without calling it.
         */
        @Override
        public ReferenceOperand toOperand(ParseContext paramParseContext) {
            paramParseContext.reportUnsupported("RefErr3d to range");
            return null;
        }

        @Override
        public void appendTo(StringBuilder paramStringBuilder) {
            paramStringBuilder.append("ExternErrRef[").append(ref).append("]!#REF!");
        }

        @Override
        public Evaluator createLayout(char[] chars, ParseContext ctx) {
            return ErrorValue.refError;
        }
    }

    /**
     * An item of a pivot table's source, held by the index resolveFormulaName found. It is encoded
     * as bytes 24 and 29 followed by the 4-byte index, 6 bytes in all, the same count appendChild
     * reserves.
     */
    private static class PivotTableRef implements MarkupNode {
        private int index;

        public PivotTableRef(int paramInt) {
            index = paramInt;
        }

        @Override
        public void writeTo(char[] paramArrayOfChar, ParseContext context, StringBuilder paramStringBuilder) {
            appendTo(paramStringBuilder);
        }

        @Override
        public void appendTo(StringBuilder paramStringBuilder) {
            paramStringBuilder.append("PivotTableRef[").append(index).append(']');
        }

        @Override
        public byte getTypeCode() {
            return -9;
        }

        @Override
        public int getValueClass() {
            return 32;
        }

        @Override
        public boolean isVoid() {
            return false;
        }

        @Override
        public boolean isClosed() {
            return true;
        }

        @Override
        public MarkupNode appendChild(
                char[] chars, ParseContext context, FormulaTokenBuffer recordBuffer) {
            recordBuffer.position += 6;
            return this;
        }

        @Override
        public MarkupNode insertBefore(
                char[] chars, ParseContext context, FormulaTokenBuffer recordBuffer) {
            byte[] data = recordBuffer.data;
            int position = recordBuffer.position;
            recordBuffer.position = position + 1;
            data[position] = 24;
            position = recordBuffer.position;
            recordBuffer.position = position + 1;
            data[position] = 29;
            position = recordBuffer.position;
            recordBuffer.position = position + ValueConverter.writeInt(data, position, index);
            return this;
        }

        @Override
        public boolean canContain(
                MarkupNode paramMarkupNode, ParseContext paramParseContext) {
            paramParseContext.reportError("Simple operand should not have child.");
            return false;
        }

        /**
         * Writes the 6 bytes into a buffer of exactly that size and hands them to ArrayRefToken
         * from offset 0.
         */
        @Override
        public Evaluator createLayout(char[] chars, ParseContext ctx) {
            FormulaTokenBuffer recordBuffer = new FormulaTokenBuffer(new byte[6]);
            insertBefore(chars, ctx, recordBuffer);
            return new ArrayRefToken(recordBuffer.data, 0);
        }

        @Override
        public MarkupNode wrap(char[] chars, ParseContext parseContext) {
            return this;
        }
    }

    /**
     * An area bound to a sheet token, taking two bytes more than the sizes AreaRef uses.
     */
    private static class ExternSheetAreaRef extends AreaRef {

        private FormulaToken4 sheetRef;

        public ExternSheetAreaRef(FormulaToken4 sheetRef, long paramLong1, long paramLong2) {
            super(paramLong1, paramLong2);
            this.sheetRef = sheetRef;
        }

        @Override
        public void writeTo(char[] paramArrayOfChar, ParseContext context, StringBuilder paramStringBuilder) {
            sheetRef.tryAppendTo(context, paramStringBuilder);
            paramStringBuilder.append('!');
            super.writeTo(paramArrayOfChar, context, paramStringBuilder);
        }

        /**
         * In name definitions the portable sheet token is measured first; the area then takes 11
         * bytes compact and 15 wide.
         */
        @Override
        public MarkupNode appendChild(
                char[] chars, ParseContext context, FormulaTokenBuffer recordBuffer) {
            if (context.inNameDef) {
                sheetRef = sheetRef.toPortableBytes(context);
                sheetRef.evaluate(context, recordBuffer);
            }
            recordBuffer.position += (context.compact ? 11 : 15);
            return this;
        }

        /**
         * In name definitions the token byte 91 is placed, one byte is stepped over, and the
         * portable sheet token is written. Otherwise the sheet token is rebound via
         * resolveSheetIndex, and token byte 0x1B ORed with refClassBits and the sheet token are
         * written.
         */
        @Override
        public MarkupNode insertBefore(
                char[] chars, ParseContext context, FormulaTokenBuffer recordBuffer) {
            if (context.inNameDef) {
                byte[] data = recordBuffer.data;
                int position = recordBuffer.position;
                recordBuffer.position = position + 1;
                data[position] = 91;
                recordBuffer.position += 1;
                sheetRef = sheetRef.toPortableBytes(context);
                sheetRef.write(context, recordBuffer);
            } else {
                sheetRef = resolveSheetIndex(sheetRef, chars, context);
                recordBuffer.data[recordBuffer.position++] =
                        (byte) (context.refClassBits() | 0x1b);
                sheetRef = sheetRef.write(context, recordBuffer);
                // Stepping back one byte lets the token byte that writeAreaBody writes land on the
                // last sheet byte, which is saved below and put back, so the area body follows the
                // sheet bytes with no gap.
                recordBuffer.position--;
            }

            // the area body rewrites the token byte; keep the byte already there
            int position = recordBuffer.position;
            byte b = recordBuffer.data[position];
            writeAreaBody(context, recordBuffer);
            recordBuffer.data[position] = b;
            return this;
        }

        @Override
        public void appendTo(StringBuilder paramStringBuilder) {
            paramStringBuilder.append("ExternSheet[").append(this.sheetRef).append("]!");
            super.appendTo(paramStringBuilder);
        }

        /**
         * Builds the plain area first, then dereferences the sheet token and applies its
         * reference-table entry through resolveRef.
         */
        @Override
        public ReferenceOperand toOperand(ParseContext paramParseContext) {
            ReferenceOperand range = toAreaRange(paramParseContext);
            sheetRef = sheetRef.dereference(paramParseContext);
            return range.resolveRef(paramParseContext.book.getRefTable().getCellAddress(this.sheetRef.getExternIndex()));
        }

        @Override
        public FormulaToken4 getSheetRef() {
            return sheetRef;
        }
    }
}
