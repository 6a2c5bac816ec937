/*
 * Imports delimited text into a worksheet. write builds an instance whose constructor gathers
 * workbook settings, optional per-column parsers and the row and column value parsers, and may
 * rename the first sheet after the file. writeRows then reads line by line, splits fields on the
 * separator with quote handling, and hands each field to writeCell. writeCell turns the field into
 * a formula, a parsed typed value, an error code or a pooled string. One CellValue and one
 * ValueBinding are reused for every cell, and a cache keyed by field text lets repeated texts skip
 * parsing.
 */
package app.sheet;
import app.sheet.StringUtil;
import app.text.FontList;

import app.util.SheetNameUtil;
import app.util.ValueConverter;
import java.util.HashMap;

/**
 * Writes delimited text into a sheet: every line is split into fields and each field is stored as a typed cell value.
 */
class FormulaWriter {
    /**
     * Matched against the upper-cased field text, so TRUE and FALSE are recognised in any letter
     * case; index 0 is true and index 1 is false.
     */
    private static final FontList literals = new FontList("TRUE", "FALSE");
    private boolean pending; // true when no column, row or cell from the start cell on carries a style of its own
    /**
     * Formula parser, created on the first formula cell and reused for later ones with its row and
     * column reset each time.
     */
    private ParseContext stringEncoder;
    /**
     * Single binding object that is overwritten for every parsed field, so whatever it describes
     * must be written before the next field is parsed.
     */
    private ValueBinding pendingValues = null;
    /**
     * Scratch cell reset and reused for every field. Anything kept beyond one cell, such as a
     * cache entry, is a new CellValue built from it.
     */
    private CellValue cellState = new CellValue();
    /**
     * Maps field text to a ready cell. The entry is a CellValue, or, when pending is false and a
     * style applies, an Object[] holding the cell, the style label and the Integer type label.
     */
    private HashMap cachedStrings = null;
    /**
     * String values produced by the column parsers. lookupFunction parses text that is already in
     * the string pool only if it appears here.
     */
    private HashMap seenStrings = null;
    private Worksheet host;
    private Workbook3 book;
    private Workbook sheetData;
    private CellListener options;
    private FormatSpec formulaSettings;
    /**
     * Date system flag from the format spec, passed to every date-to-serial conversion.
     */
    private boolean precise;
    /**
     * When set, any text longer than 32767 characters makes CellUtil.throwIfTooLong run with the
     * cell reference.
     */
    private boolean checkLength;
    /**
     * Pool from which string cell values are acquired; its key index is kept in stringTable.
     */
    private RefCountedPool numberFormatter;
    private HashMap stringTable;
    private SheetList errorTable;
    private TextSettings writerOptions;
    /**
     * Per-column parsers, or null when none are configured. Columns beyond the end of the array
     * use its last entry.
     */
    private Parser[] formats;
    private NumberFormatParser rowStyles;
    private SecondaryParser colStyles;

    /**
     * Reads settings from the worksheet's workbook and builds only the parsers, binding and caches
     * that the text settings call for.
     */
    private FormulaWriter(Worksheet host, TextSettings writerOptions) {
        this.host = host;
        this.book = host.getSheetOptions();
        this.sheetData = book.getOwner();
        this.options = host.getCellTable();
        ViewSettings viewSettings = sheetData.getViewSettings();
        this.formulaSettings = viewSettings.getFormatSpec();
        this.precise = formulaSettings.is1904();
        this.checkLength = viewSettings.isCheckLength();
        numberFormatter = (RefCountedPool) book.recalcEngine;
        stringTable = numberFormatter.getKeyIndex();
        // Resolves a type label, a style label and a base style index into the style index stored
        // on a cell.
        errorTable = new SheetList(book.getCellTable());

        this.writerOptions = writerOptions;
        formats = writerOptions.getSegments();

        // A column parser can yield a value, so the shared binding is needed. seenStrings is only
        // created when row or column parsing also runs.
        if (formats != null) {
            pendingValues = new ValueBinding();
            if (writerOptions.hasRowStyles || writerOptions.hasColStyles) {
                seenStrings = new HashMap();
            }
        }

        if (writerOptions.hasRowStyles) {
            RenderOptions entryOptions = new RenderOptions();
            entryOptions.setBook(formulaSettings);
            rowStyles = new NumberFormatParser(entryOptions);
            if (pendingValues == null) {
                pendingValues = new ValueBinding();
            }

            if (writerOptions.cacheValues) {
                cachedStrings = new HashMap();
            }
        }

        if (writerOptions.hasColStyles) {
            colStyles = new SecondaryParser(formulaSettings);

            if (!writerOptions.hasCellFormats()) {
                if (pendingValues == null) {
                    pendingValues = new ValueBinding();
                }
                if (writerOptions.cacheValues) {
                    cachedStrings = new HashMap();
                }
            }
        }

        if (!StringCodec.isEmpty(sheetData.getFilePath())) {
            // the file name up to its first dot (at most 31 chars) becomes the name of the first sheet
            String fileName = SheetNameUtil.toSheetName(sheetData.getFilePath());
            int index = fileName.indexOf('.');
            if (index != -1) {
                // For example, a dot at index 6 keeps the first 6 characters, while a dot at index
                // 40 cuts the name to 31.
                fileName = fileName.substring(0, index < 32 ? index : 31);
            }

            // For example, a name report[1].csv from toSheetName is cut to report[1] and becomes
            // report(1).
            String defaultName = fileName.replace('[', '(').replace(']', ')');
            sheetData.getSheets().get(0).setName(defaultName);
        }
    }

    /**
     * Writes the text collected in the buffer into the given row and clears the buffer.
     *
     * @return the position of the written cell in the row, or {@code lastIndex} if the buffer was empty
     */
    private int writeCell(CellSheet row, int rowFormat, int lastIndex, int col, int startCol, StringBuilder tempPath) {
        // An empty buffer writes nothing, so an empty field only advances the caller's column
        // counter.
        if (tempPath.length() == 0) {
            return lastIndex;
        }
        String text = StringUtil.toText(tempPath);
        tempPath.setLength(0);

        // findCell gives the cell's position when the column exists, and otherwise minus the
        // insertion point minus one. lastIndex is the position returned for the previous field of
        // this row.
        int targetIndex = row.findCell(col, lastIndex);

        // release the old content of string and formula cells
        if (targetIndex > -1) {
            int typeCode = row.typeAt(targetIndex);
            if (typeCode == 4 || typeCode == 5) {
                new Model(new SheetRow(host, this.options, row, false), targetIndex).release();
            }
        }

        if (text.startsWith("=") && writerOptions.allowsFormulas()) {
            cellState.reset(col);
            // A new slot is filled with the reset scratch cell before compiling, so storeFormula
            // works on an existing position. When compile returns null, that slot keeps the reset
            // cell.
            if (targetIndex < 0) {
                targetIndex = -targetIndex - 1;
                row.storeCell(targetIndex, cellState);
            }
            // One parser is built on first use and reused for every formula. Its row and column
            // are reset for each cell.
            if (this.stringEncoder == null) {
                (this.stringEncoder = new ParseContext(host.getWorkbook(), 0, false)).init();
            }
            this.stringEncoder.row = row.getRowIndex();
            ParseContext parser = this.stringEncoder;
            parser.column = (short) col;
            parser.currentRow = parser.row;
            parser.currentCol = col;
            byte[] tokens = parser.compile(text);
            if (tokens != null) {
                Model.storeFormula(host, row, targetIndex, cellState, tokens);
            }
            return targetIndex;
        }
        CellValue xp;

        // Caching applies only to fields not handled by a column parser; the column-parser branch
        // below clears this flag.
        boolean byteLimit = writerOptions.cacheValues;
        Parser[] formats = this.formats;
        Parser formatter;

        CellBinding pendingValue = null;

        // For example, with three parsers column 5 uses formats[2]. A null entry skips column
        // parsing for that column.
        if (formats != null && (formatter = formats[col < formats.length ? col : formats.length - 1]) != null) {
            Object enc = formatter.parse(text);
            if (enc != null) {
                pendingValues.setKind(6);
                pendingValues.setValue(enc);
                pendingValues.setLabel(formatter.getFormat());
                pendingValue = pendingValues;
                cellState.reset(col);
                // Strings from a column parser are recorded so that lookupFunction will parse
                // equal text later, even when the string pool already holds it.
                if (seenStrings != null && !seenStrings.containsKey(enc) && enc instanceof String) {
                    seenStrings.put(enc, "");
                }
                byteLimit = false;
            }
        }

        if (pendingValue == null) {
            // Without row or column parsing, or for text over 30 characters, the field goes
            // straight to writeString as an error code or a pooled string.
            if (!writerOptions.hasRowStyles && !writerOptions.hasColStyles || text.length() > 30) {
                cellState.reset(col);
                return writeString(row, targetIndex, col, text);
            }

            Object src = null;
            if (writerOptions.cacheValues) {
                src = cachedStrings.get(text);
            }
            if (src != null) {
                // pending is fixed for the whole import, and while it is true every cache entry is
                // a CellValue, so this cast holds.
                if (pending) {
                    if (targetIndex < 0) {
                        targetIndex = -targetIndex - 1;
                        xp = (CellValue) src;
                        xp.format = (short) col;
                        row.storeCell(targetIndex, xp);
                    } else {
                        row.putCellWithFlags(targetIndex, (CellValue) src, 6);
                    }
                    return targetIndex;
                } else if (targetIndex < 0) {
                    targetIndex = -targetIndex - 1;
                    if (src instanceof CellValue) {
                        xp = (CellValue) src;
                        xp.format = (short) col;
                        row.storeCell(targetIndex, xp);
                    } else {
                        // Object[] entries keep the cell together with its style and type labels,
                        // so the style can be combined with this row's or column's style.
                        int rowStyle = Model.styleIndexFor(host, rowFormat, col);
                        Object column = src;

                        xp = (CellValue) ((Object[]) column)[0];
                        xp.format = (short) col;
                        if (rowStyle < 0) {
                            // The index without a base style is computed once and then kept in the
                            // cached cell.
                            if (xp.index < 0) {
                                xp.index = errorTable.lookupStyle(
                                        ((Integer) ((Object[]) column)[2]).intValue()
                                        , (String) ((Object[]) column)[1], -1);
                            }

                            row.storeCell(targetIndex, xp);
                        } else {
                            // the cached entry keeps its own index, the row style only applies to this cell
                            int saveIndex = xp.index;
                            xp.index = errorTable.lookupStyle(
                                    ((Integer) ((Object[]) column)[2]).intValue()
                                    , (String) ((Object[]) column)[1], rowStyle);
                            row.storeCell(targetIndex, xp);
                            xp.index = saveIndex;
                        }
                    }
                    return targetIndex;
                } else {
                    if (src instanceof CellValue) {
                        row.putCell(targetIndex, (CellValue) src);
                    } else {
                        // An existing cell's own style wins; the row or column style is used only
                        // when the cell has none.
                        int rowStyle = row.styleAt(targetIndex);
                        if (rowStyle < 0) {
                            rowStyle = Model.styleIndexFor(host, rowFormat, col);
                        }
                        Object column = src;
                        xp = (CellValue) ((Object[]) column)[0];

                        int rightCol = xp.index;
                        if (rowStyle < 0) {
                            if (rightCol < 0) {
                                xp.index = errorTable.lookupStyle(
                                        ((Integer) ((Object[]) column)[2]).intValue()
                                        , (String) ((Object[]) column)[1], -1);
                            }

                            row.putCellWithFlags(targetIndex, xp, 6);
                        } else {
                            xp.index = errorTable.lookupStyle(
                                    ((Integer) ((Object[]) column)[2]).intValue()
                                    , (String) ((Object[]) column)[1], rowStyle);
                            row.putCellWithFlags(targetIndex, xp, 6);
                            xp.index = rightCol;
                        }

                    }
                    return targetIndex;
                }
            }
            cellState.reset(col);
            // The column passed is relative to the import's start column.
            pendingValue = lookupFunction(text, col - startCol);
            // Text that no parser accepts is stored as an error code or a pooled string.
            if (pendingValue == null) {
                return writeString(row, targetIndex, col, text);
            }
        }

        // typeLabel ends as -1 unless the binding's number format is to be applied. A null
        // styleLabel means no style label is looked up.
        String styleLabel = pendingValue.getLabel();
        int typeLabel = pendingValue.getCode();
        switch (typeLabel) {
            // Code 0 keeps the bound value with cell type 2 and adds no number format.
            case 0:
                cellState.type = 2;
                cellState.value = pendingValue.getValue();
                typeLabel = -1;
                break;
            case 1:
                DateValue date = (DateValue) pendingValue.getValue();
                if (((DateBinding) pendingValue).isCompatible(formulaSettings)) {
                    // decimals 1 keeps the binding's size as the type label, 0 drops both labels,
                    // and any other value keeps only the style label.
                    if (writerOptions.decimals == 1) {
                        typeLabel = pendingValue.getSize();
                    } else if (writerOptions.decimals == 0) {
                        typeLabel = -1;
                        styleLabel = null;
                    } else {
                        typeLabel = -1;
                    }
                    // The date becomes its serial number under the workbook's date system.
                    RkCodec.encodeDouble(ErrorUtil.getNumericValue(date, precise), cellState);
                } else {
                    // A date the format spec does not accept is kept as the original text in the
                    // string pool, with no format.
                    cellState.type = 4;
                    cellState.value = numberFormatter.acquire(text);
                    typeLabel = -1;
                    styleLabel = null;
                }
                break;
            case 4:
                // NumberFormatStyle bindings are encoded from their zero format instead of from a
                // Double value.
                if (pendingValue instanceof NumberFormatStyle) {
                    RkCodec.encodeNumericString(((NumberFormatStyle) pendingValue).getZeroFormat(), cellState);
                } else {
                    RkCodec.encodeDouble((Double) pendingValue.getValue(), cellState);
                }

                // The same decimals rule as for dates applies, except that a missing style label
                // always leaves typeLabel at -1.
                if (styleLabel == null) {
                    typeLabel = -1;
                } else if (writerOptions.decimals == 1) {
                    typeLabel = pendingValue.getSize();
                } else if (writerOptions.decimals == 0) {
                    typeLabel = -1;
                    styleLabel = null;
                } else {
                    typeLabel = -1;
                }
                break;
            default:
                // A true result means the value was stored as it is and needs no format.
                if (cellState.setValue(pendingValue.getValue(), true)) {
                    typeLabel = -1;
                    break;
                }
                // Any type other than 1 is stored as a pooled string, after the same
                // 32767-character check that writeString makes.
                if (cellState.type != 1) {
                    cellState.type = 4;
                    String sv = StringUtil.toText(cellState.value);
                    if (checkLength && sv.length() > 32767) {
                        CellUtil.throwIfTooLong(CellRefParser.formatCell(row.getRowIndex(), col));
                    }
                    cellState.value = numberFormatter.acquire(sv);
                    typeLabel = -1;
                    break;
                }
                // Type 1 holds a DateValue, which is converted to its serial number.
                double a3 = ErrorUtil.getNumericValue((DateValue) cellState.value, precise);

                // A negative serial falls back to the original text as a pooled string, with no
                // format.
                if (a3 < 0.0) {
                    cellState.type = 4;
                    cellState.value = numberFormatter.acquire(text);
                    typeLabel = -1;
                    styleLabel = null;
                } else {
                    if (writerOptions.decimals == 1) {
                        typeLabel = pendingValue.getSize();
                    } else if (writerOptions.decimals == 0) {
                        typeLabel = -1;
                        styleLabel = null;
                    } else {
                        typeLabel = -1;
                    }
                    RkCodec.encodeDouble(a3, cellState);
                }
        }

        // For a new slot the style index is resolved first and, when caching, a copy is remembered
        // under the same text.
        if (targetIndex < 0) {
            targetIndex = -targetIndex - 1;
            if (typeLabel > -1 || styleLabel != null) {
                // The index is resolved without a base style, so the cached copy fits any later
                // cell of this import.
                if (pending) {
                    cellState.index = errorTable.lookupStyle(typeLabel, styleLabel, -1);

                    if (byteLimit) {
                        cachedStrings.put(text, new CellValue(cellState));
                    }
                } else {
                    int rowStyle = Model.styleIndexFor(host, rowFormat, col);
                    cellState.index = errorTable.lookupStyle(typeLabel, styleLabel, rowStyle);
                    if (byteLimit) {
                        CellValue addNew = new CellValue(cellState);
                        // A copy whose index was combined with a real base style (neither -1 nor
                        // 15) is cached with index -1. A later use then resolves the index again
                        // against its own base style.
                        if (rowStyle > -1 && rowStyle != 15) {
                            addNew.index = -1;
                        }
                        // typeLabel is autoboxed to Integer, which matches the reads of element 2
                        // above.
                        cachedStrings.put(text, new Object[]{addNew,
                                styleLabel, typeLabel});
                    }
                }
            } else if (byteLimit) {
                cachedStrings.put(text, new CellValue(cellState));
            }
            row.storeCell(targetIndex, cellState);
        } else {
            if (typeLabel > -1 || styleLabel != null) {
                // For an existing cell its own style is the base, falling back to the row or
                // column style.
                int rowStyle = row.styleAt(targetIndex);
                if (rowStyle < 0) {
                    rowStyle = Model.styleIndexFor(host, rowFormat, col);
                }
                cellState.index = errorTable.lookupStyle(typeLabel, styleLabel, rowStyle);
                if (byteLimit) {
                    cachedStrings.put(text, new CellValue(cellState));
                }
                row.putCellWithFlags(targetIndex, cellState, 6);
            } else {
                if (byteLimit) {
                    cachedStrings.put(text, new CellValue(cellState));
                }
                row.putCell(targetIndex, cellState);
            }
        }

        return targetIndex;
    }


    /**
     * Stores the text as an error value (type 3 with its byte code) when ErrorValue recognises it,
     * and otherwise as a string (type 4) acquired from the pool. A negative index inserts a new
     * cell at the decoded position.
     */
    private int writeString(CellSheet row, int targetIndex, int col, String text) {
        if (checkLength && text.length() > 32767) {
            CellUtil.throwIfTooLong(CellRefParser.formatCell(row.getRowIndex(), col));
        }

        ErrorValue ec = ErrorValue.fromString(text);
        if (ec != null) {
            cellState.type = 3;
            cellState.value = ValueConverter.boxByte(ec.getCode());
        } else {
            cellState.type = 4;
            cellState.value = numberFormatter.acquire(text);
        }
        if (targetIndex < 0) {
            targetIndex = -targetIndex - 1;
            row.storeCell(targetIndex, cellState);
        } else {
            row.putCell(targetIndex, cellState);
        }
        return targetIndex;
    }


    /**
     * Reads one line. When the locked and changed options are set, it also repairs lines read from
     * two-byte text.
     */
    private String readText(GbkCharReader input) throws Exception {
        String text = input.readLine();
        if (writerOptions.isLocked() && writerOptions.changed && text != null && text.length() > 0) {
            int len = text.length();
            // A line holding a lone '\0' is skipped by reading the next line instead.
            if (len == 1 && text.charAt(0) == '\0') {
                return readText(input);
            }

            char[] cs = text.toCharArray();

            // a line whose every second char is '\0' was read from two-byte text: drop the '\0's
            int i = cs[0] != '\0' ? 1 : 0;
            for (; i < cs.length; i = i + 2) {
                if (cs[i] != '\0') {
                    return text;
                }
            }

            // Skips a '\0' after the line, then a '\n' and one more '\0' if they follow, so the
            // zero bytes around the line break do not begin the next line.
            if (input.peek() == '\0') {
                input.skip();
                if (input.peek() == '\n') {
                    input.skip();
                    if (input.peek() == '\0') {
                        input.skip();
                    }
                }
            }

            text = StringCodec.replace(text, "\0", "");
        }
        return text;
    }

    /**
     * Recognises boolean literals and text accepted by the row or column parsers.
     *
     * @return the binding describing the value, or null if the text stays a plain string
     */
    private CellBinding lookupFunction(String text, int column) {
        if (StringCodec.isEmpty(text)) {
            return null;
        }

        switch (literals.indexOf(text.toUpperCase())) {
            case 0:
                pendingValues.setKind(0);
                pendingValues.setValue(CellConstants.trueValue);
                pendingValues.setLabel(null);
                return pendingValues;
            case 1:
                pendingValues.setKind(0);
                pendingValues.setValue(CellConstants.falseValue);
                pendingValues.setLabel(null);
                return pendingValues;
        }

        // Text already in the string pool stays a string unless a column parser produced it
        // earlier.
        if (stringTable.containsKey(text)) {
            if (seenStrings == null || !seenStrings.containsKey(text)) {
                return null;
            }
        }

        // rowStyles is tried before colStyles, so text that both accept takes the rowStyles
        // binding.
        if (writerOptions.hasCellFormats() && rowStyles.parse(text) != null) {
            return rowStyles.getStateValue();
        }
        if (writerOptions.isEnabled() && colStyles.parse(text) != null) {
            return colStyles.getBinding();
        }
        return null;
    }

    /**
     * Sets {@link #pending}: false as soon as a column from {@code colIndex} on, a row from {@code rowIndex} on,
     * or one of those rows' cells from {@code colIndex} on has a style other than the default one.
     */
    private void computeSingleStyle(int rowIndex, int colIndex) {
        for (ChannelState col : (Iterable<ChannelState>) host.getColumnStore()) {
            // Style index 15 is treated here like having no style.
            if ((col.getLevel() >= colIndex) && col.hasIndex()) {
                if (col.getIndex() != 15) {
                    pending = false;
                    return;
                }
            }
        }

        AbstractTableGroup rows = host.getRowStore();
        // With no rows stored, only the column check above decides.
        if (rows.size() < 1) {
            pending = true;
            return;
        }
        IntIterator ln1 = rows.getRangeAt(rowIndex, -1, false);
        if (ln1 != null) {
            int rowIndex2 = ln1.next();
            CellSheet candTable;
            IntIterator ln2;

            while (rowIndex2 >= 0) {
                candTable = rows.getRow(rowIndex2);
                // Any row-level style index, even 15, ends the search with pending set to false.
                if (SheetRow.readIndex(candTable) > -1) {
                    pending = false;
                    return;
                }

                // getRangeAt yields positions from the given index on, and next returns a negative
                // value once it is exhausted.
                ln2 = candTable.getRangeAt(colIndex, -1, false);
                if (ln2 != null) {
                    int colIndex2 = ln2.next();
                    int styleIndex;
                    while (colIndex2 >= 0) {
                        styleIndex = candTable.styleAt(colIndex2);
                        // Cells with -1 or 15 do not count as having a style of their own.
                        if (styleIndex != -1 && styleIndex != 15) {
                            pending = false;
                            return;
                        }
                        colIndex2 = ln2.next();
                    }
                }

                rowIndex2 = ln1.next();
            }
        }
        pending = true;
    }

    private void writeRows(GbkCharReader input, int startRow, int startCol) throws Exception {
        // Reading starts from the beginning of the underlying stream, wherever it was left.
        input.getStream().seek(0L);
        char[] separatorChars;
        boolean multiSeparator;

        EvaluationUtil.checkEvaluationLimit(host.getSheetOptions().getOwner());

        char separatorChar = writerOptions.getSeparatorChar();

        // The multi-char check below compares separatorChar first and then starts at the second
        // char, so separatorChar must equal the separator's first char.
        if (writerOptions.hasSingleCharSeparator()) {
            separatorChars = null;
            multiSeparator = false;
        } else {
            separatorChars = writerOptions.getSeparator().toCharArray();
            multiSeparator = true;
        }

        // pending must be known before any field is written, because it decides the form of cache
        // entries.
        computeSingleStyle(startRow, startCol);

        // Paired with resetLayout after the last row.
        host.setRowLayout(1000, 50);
        AbstractTableGroup rows = host.getRowStore();
        RecordFlags rowCache = new RecordFlags();
        // rowCache carries the sheet and, before each allocation, the number of the row being
        // created.
        rowCache.set(0, host);
        StringBuilder buf = new StringBuilder();
        CellSheet currentRow = null;
        int lastCellIndex = 0;

        // Capacity passed when allocating a new row. It grows to one more than the widest row so
        // far; for example, startCol 2 with colIndex 80 after the last row gives 79.
        int colSpan = 50;
        boolean isOpen = false;     // inside a quoted field
        boolean firstField = false; // the current field has content that is not written yet
        // Style index of the current row, or -1 for rows created here; writeCell combines it with
        // cell styles.
        int rowInit = -1;
        int colIndex = 0;
        int maxColumn = -1;
        int rowIndex = startRow;
        // Position of the last row found or created. The next search starts after it, because rows
        // are visited in increasing order.
        int sheetRow = -1;

        while (input.peek() != -1) {
            String text = readText(input);

            // A null line is skipped, and the loop ends once peek reports -1.
            if (text == null) {
                continue;
            }
            if (!isOpen) {
                if (colIndex > startCol) {
                    colSpan = Math.max(colIndex - startCol + 1, colSpan);
                }

                // A negative result is minus the insertion position minus one, and the row is
                // allocated at that position.
                sheetRow = rows.searchFrom(rowIndex, sheetRow + 1, -1);
                if (sheetRow < 0) {
                    rowCache.row = rowIndex;
                    sheetRow = -sheetRow - 1;
                    sheetRow = rows.allocate(sheetRow, rowCache, colSpan);
                    currentRow = rows.getRow(sheetRow);
                    rowInit = -1;
                } else {
                    currentRow = rows.getRow(sheetRow);
                    rowInit = SheetRow.readIndex(currentRow);
                }
                colIndex = startCol;
                lastCellIndex = 0;
            } else {
                // a quoted field goes on over the line break
                buf.append('\n');
            }

            for (int pos = 0; pos < text.length(); pos++) {
                if (text.charAt(pos) == writerOptions.quoteChar) {
                    if (isOpen) {
                        // A quote as the last char of the line closes the field. Otherwise the
                        // next char decides, and pos-- lets that char be handled as ordinary
                        // input. For example, "a""b" gives a"b.
                        if (++pos != text.length()) {
                            // a doubled '"' inside quotes stands for one '"'
                            if (writerOptions.quoteChar == '"') {
                                if (text.charAt(pos) == writerOptions.quoteChar) {
                                    buf.append(writerOptions.quoteChar);
                                } else {
                                    pos--;
                                    isOpen = false;
                                }
                            } else {
                                pos--;
                                isOpen = false;
                            }
                        } else {
                            isOpen = false;
                        }
                    } else if (!firstField) {
                        firstField = true;
                        isOpen = true;
                    } else {
                        buf.append(text.charAt(pos));
                    }

                } else if (isOpen) {
                    buf.append(text.charAt(pos));
                } else if (text.charAt(pos) == separatorChar) {
                    // A separator at the start of a line marks a field, so the empty first field
                    // still advances the column.
                    if (!firstField && pos == 0) {
                        firstField = true;
                    }

                    // For example, with the separator || the text a|b has | followed by b, so that
                    // | is kept as content. A full || is skipped in one step.
                    if (multiSeparator) {
                        if ((pos + separatorChars.length) <= text.length()) {
                            boolean isSimple = false;
                            for (int i = 1; i < separatorChars.length; i++) {
                                if (text.charAt(pos + i) != separatorChars[i]) {
                                    isSimple = true;
                                    break;
                                }
                            }

                            if (isSimple) {
                                buf.append(text.charAt(pos));
                                firstField = true;
                                continue;
                            }
                            pos += separatorChars.length - 1;
                        } else {
                            buf.append(text.charAt(pos));
                            firstField = true;
                            continue;
                        }
                    }

                    // Without quoted set, every separator ends a field, even an empty one.
                    if (firstField || !writerOptions.quoted) {
                        lastCellIndex = writeCell(currentRow, rowInit, lastCellIndex, colIndex++, startCol, buf);
                        firstField = false;
                    }
                } else {
                    buf.append(text.charAt(pos));
                    firstField = true;
                }
            }

            // An open quote carries the field into the next line, so the row is finished only once
            // quotes are closed.
            if (!isOpen) {
                if (firstField) {
                    lastCellIndex = writeCell(currentRow, rowInit, lastCellIndex, colIndex++, startCol, buf);
                    firstField = false;
                }
                currentRow.finishRow(0, 0);
                rowIndex++;

                // maxColumn is the last column index written on any row.
                if (colIndex - 1 > maxColumn) {
                    maxColumn = colIndex - 1;
                }
            }
        }
        // A field still open at the end of input is written, and its column is kept as the maximum
        // if it exceeds maxColumn.
        if (firstField) {
            writeCell(currentRow, rowInit, lastCellIndex, colIndex, startCol, buf);
            currentRow.finishRow(0, 0);
            if (colIndex <= maxColumn) {
                colIndex = maxColumn;
            }
        } else {
            colIndex = maxColumn;
        }
        rows.markEnd(-10, 0);
        host.resetLayout();

        host.setMaxColumn((short) colIndex);
    }


    /**
     * Writes the delimited text read from {@code in} into the sheet, starting at the given row and column.
     */
    static void write(GbkCharReader in, Worksheet sheet, int startRow, int startCol, TextSettings opts) throws Exception {
        new FormulaWriter(sheet, opts).writeRows(in, startRow, startCol);
    }
}
