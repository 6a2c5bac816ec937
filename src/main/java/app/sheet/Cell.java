package app.sheet;

/**
 * One cell of a row: the row it sits in, its column and a copy of its stored value (a CellValue,
 * whose format field holds the column key the row is sorted by). Reads come from that copy;
 * writes change it and store it back into the row record.
 */
public class Cell {
    SheetRow row;
    Worksheet sheet;
    int index;
    CellValue value;
    // True while value is the row's own record object rather than a copy.
    private boolean shared;

    Cell(SheetRow row, int column) {
        this.row = row;
        this.sheet = row.workbook;
        this.index = column;
        this.value = this.load();
    }

    // A cell read at position of the row record; the value's format field names its column.
    Cell(SheetRow row, int position, CellValue value, boolean shared) {
        this.row = row;
        this.sheet = row.workbook;
        this.index = value.format;
        this.value = value;
        this.shared = shared;
    }

    // The stored value of this cell, or an empty value when the row holds none for the column.
    private CellValue load() {
        int position = this.position();
        if (position < 0) {
            return new CellValue(this.index);
        }
        return this.row.row.readCell(position, new CellValue(), 7);
    }

    private int position() {
        return this.row.row.findCell(this.index, -1);
    }

    // Writes the value back: in place when the row has the cell, else inserted in column order.
    private void store() {
        // Text is kept as an entry of the book's text table, as the loaders store it (evaluate
        // reads a type 4 value as such an entry).
        if (this.value.type == 4 && this.value.value instanceof String) {
            this.value.value = this.sheet.getSheetOptions().recalcEngine.acquire((String) this.value.value);
        }
        this.value.format = (short) this.index;
        this.value.changed = true;
        int position = this.position();
        if (position < 0) {
            this.row.row.storeCell(-position - 1, this.value);
        } else {
            this.row.row.putCellWithFlags(position, this.value, 4);
        }
        this.sheet.resetCache();
    }

    int getIndex() {
        return this.index;
    }

    public int getColumn() {
        return this.index;
    }

    int getColumnIndex() {
        return this.index;
    }

    public int getRow() {
        return this.row.getRowNumber();
    }

    int getRowIndex() {
        return this.row.getRowNumber();
    }

    /**
     * Value type as the public API numbers it: 0 boolean, 2 error, 3 empty, 4 number, 5 text,
     * 6 other.
     */
    public int getValueType() {
        return this.value.getValueType();
    }

    public boolean isBlank() {
        return this.value.isNull();
    }

    public boolean hasFormula() {
        return this.value.type == 5;
    }

    boolean isFormula() {
        return this.value.type == 5;
    }

    /**
     * The value as an object: Double for numbers, Boolean, the error text for errors, String for
     * text, null for an empty cell. A formula cell gives its last result.
     */
    public Object getValue() {
        CellValue result = this.value.evaluate();
        switch (result.type) {
            case 1:
            case 4:
            case 6:
                return result.value;
            case 2:
                return Boolean.valueOf(result.value == CellConstants.trueValue || Boolean.TRUE.equals(result.value));
            case 3:
                return CellValue.errorText(result.value);
            default:
                return null;
        }
    }

    public String getStringValue() {
        return this.value.toText(this.value.value instanceof Option, this.sheet.getSheetOptions().getViewSettings());
    }

    public String getText() {
        return this.getStringValue();
    }

    // The value as the sheet shows it: a number through the cell's number format.
    public String getDisplayText() {
        Object value = this.getValue();
        if (!(value instanceof Number)) {
            return this.getStringValue();
        }
        WorkbookCellStyle style = this.getStyle();
        String pattern = style.getFormat() != null && !"".equals(style.getFormat()) ? style.getFormat() : this.sheet.getSheetOptions().getFormatAt(style.getFormatIndex());
        return FormatUtil.formatValue(this.sheet.getSheetOptions().getViewSettings().getFormatSpec(), value, pattern);
    }

    public double getNumber() {
        return this.value.toDouble();
    }

    public int getIntValue() {
        return (int) this.value.toDouble();
    }

    // A boolean gives itself; a number is true when it is not 0.
    boolean isTrue() {
        Object result = this.getValue();
        if (result instanceof Boolean) {
            return ((Boolean) result).booleanValue();
        }
        return this.value.isNumeric() && this.value.toDouble() != 0.0D;
    }

    public void setValue(Object newValue) {
        this.value.setValue(newValue, true);
        this.store();
    }

    public void setValue(String text) {
        this.setValue((Object) text);
    }

    public void setStringValue(String text) {
        this.setValue((Object) text);
    }

    void setString(String text) {
        this.setValue((Object) text);
    }

    void setContent(Object content) {
        this.setValue(content);
    }

    public void setIntValue(int number) {
        this.setValue((Object) Integer.valueOf(number));
    }

    void setNumber(int number) {
        this.setIntValue(number);
    }

    /**
     * Stores a value read from a file as it is: type 1 a number, 3 an error code, 4 text, 6 a
     * packed (RK) number. A formula cell keeps its formula and takes the value as its result.
     */
    void setValue(int type, double number) {
        CellUtil.setValue(this.value, type, Double.valueOf(number));
        this.store();
    }

    void setValue(int type, int packed) {
        CellUtil.setValue(this.value, type, Integer.valueOf(packed));
        this.store();
    }

    void setValue(int type, byte code) {
        CellUtil.setValue(this.value, type, Byte.valueOf(code));
        this.store();
    }

    void setValue(int type, Boolean flag) {
        CellUtil.setValue(this.value, type, flag);
        this.store();
    }

    void setValue(int type, String text) {
        if (this.value.type == 5) {
            CellUtil.setValue(this.value, type, text);
        } else {
            this.value.setValue(text, false);
        }
        this.store();
    }

    // Makes the cell's formula the one of a range of cells (an array or shared formula record of a
    // binary sheet): its tokens, and the cells they stand for.
    void setFormulaRange(FormulaBlock block) {
        ByteValue formula = this.getFormula();
        formula.data = block.getData();
        formula.range = block.getBounds();
        this.store();
    }

    // Stores an entry of the book's text table (a RunTable for rich text) as the value; with count
    // the entry gets one more reference, else the caller has counted it.
    void setSharedValue(int type, Option entry, boolean count) {
        if (count) {
            entry.index++;
        }
        CellUtil.setValue(this.value, type, entry);
        this.store();
    }

    // The token bytes of the cell's formula, null for a plain cell.
    byte[] getFormulaData() {
        return this.value.type == 5 ? ((ByteValue) this.value.value).data : null;
    }

    // Replaces the token bytes of the cell's formula.
    void setFormulaData(byte[] tokens) {
        ((ByteValue) this.value.value).data = tokens;
        this.store();
    }

    /**
     * Calculates the cell's formula with an evaluator of its workbook and keeps the result; a
     * plain cell has nothing to calculate.
     */
    void calculate() {
        if (this.value.type != 5) {
            return;
        }
        CellEvaluator evaluator = new CellEvaluator(this.sheet.getWorkbook().getWorkbook().getOwner(), 1, null);
        try {
            evaluator.setSheet(this.sheet.getWorkbook());
            ((ByteValue) this.value.value).evaluateBy(evaluator);
        } finally {
            evaluator.close();
        }
    }

    /**
     * Makes this a formula cell holding the token bytes, registered in the sheet's formula store
     * (a formula it held before leaves the store). Its result is set afterwards with setValue.
     */
    void setFormulaBytes(byte[] tokens) {
        if (this.value.type == 5) {
            this.sheet.formulaStore.remove(((ByteValue) this.value.value).index);
        }
        ByteValue formula = new ByteValue(this.getRow(), this.index, tokens);
        formula.index = this.sheet.formulaStore.add(formula);
        this.value.type = 5;
        this.value.value = formula;
        this.store();
    }

    int getStyleIndex() {
        int position = this.position();
        return position < 0 ? 15 : this.row.row.styleAt(position);
    }

    int getStyleKey() {
        return this.getStyleIndex();
    }

    void setStyleIndex(int styleIndex) {
        int position = this.position();
        if (position < 0) {
            this.store();
            position = this.position();
        }
        this.row.row.setCellStyle(position, styleIndex);
    }

    void setStyleIndex(Integer styleIndex) {
        this.setStyleIndex(styleIndex.intValue());
    }

    /**
     * The cell's style with the row's and column's as fallbacks, borders of the neighbours
     * included.
     */
    public WorkbookCellStyle getStyle() {
        return this.sheet.getCellStyle(this.getRow(), this.index);
    }

    // A style of its own for this cell, to change and set again.
    WorkbookCellStyle createStyle() {
        WorkbookCellStyle style = new WorkbookCellStyle(this.sheet.getSheetOptions());
        style.copyFrom(this.getStyle());
        return style;
    }

    public void setCellStyle(WorkbookCellStyle style) {
        this.setStyleIndex(this.sheet.getSheetOptions().importStyle(style));
    }

    // Style of the cell at position of a row record, the default cell format when it has none.
    static WorkbookCellStyle styleOf(Worksheet sheet, CellSheet table, int position) {
        int styleIndex = table.styleAt(position);
        Workbook3 workbook = sheet.getSheetOptions();
        WorkbookCellStyle style = styleIndex < 0 ? null : workbook.getCellTable().getStyle(styleIndex);
        return style != null ? style : workbook.getHiddenSheet();
    }

    // The style a value read from row is shown with: its cell's (the column its format field
    // names), the book's default when the row holds no cell there.
    static WorkbookCellStyle resolveFormat(Worksheet sheet, CellSheet row, CellValue value) {
        int position = row.indexOf(value.format);
        return position < 0 ? sheet.getSheetOptions().getHiddenSheet() : styleOf(sheet, row, position);
    }

    // The text of a value read from row, as getStringValue gives a cell's.
    static String toText(Worksheet sheet, CellSheet row, CellValue value) {
        return value.toText(value.value instanceof Option, sheet.getSheetOptions().getViewSettings());
    }

    /**
     * One number for a cell of the workbook: sheet index above bit 34, row in bits 14-33,
     * column in bits 0-13.
     */
    static long indexOf(int sheet, int row, int column) {
        return ((long) sheet << 34) | ((long) row << 14) | (long) (column & 0x3FFF);
    }

    static long computeKey(int sheet, int row, int column) {
        return indexOf(sheet, row, column);
    }

    static int sheetIndex(long key) {
        return (int) (key >> 34);
    }

    static int rowOf(long key) {
        return (int) ((key >> 14) & 0xFFFFF);
    }

    static int colOf(long key) {
        return (int) (key & 0x3FFF);
    }

    /**
     * Takes source's content and style (a table's new rows copy the row below the table): a
     * formula cell gets a copy of the source's token bytes, any other cell its value.
     */
    void copyFrom(Cell source, int pasteType, CopyContext context) {
        byte[] tokens = source.getFormulaData();
        if (tokens != null) {
            this.setFormulaBytes(tokens.clone());
        } else {
            this.setValue(source.getValue());
        }
        this.setStyleIndex(source.getStyleIndex());
    }

    // The formula of a formula cell (its tokens and last result); null for other cells.
    ByteValue getFormula() {
        return this.isFormula() ? (ByteValue) this.value.value : null;
    }

    // Whether a formula record follows the cell's value record: the cell anchors a formula that
    // spans several cells.
    boolean hasFormulaRecord() {
        ByteValue formula = this.getFormula();
        return formula != null && formula.isMultiCell();
    }

    // A formula kept for newer readers: one that is always recalculated.
    boolean isFutureFormula() {
        ByteValue formula = this.getFormula();
        return formula != null && formula.isAlwaysCalc();
    }

    /**
     * A new shared-text entry for a cell value of the sheet: its text as getStringValue gives it
     * (style is the cell's style), with no references yet.
     */
    static Option create(Worksheet sheet, WorkbookCellStyle style, CellValue value) {
        return new Option(value.toText(value.value instanceof Option, sheet.getSheetOptions().getViewSettings()), 0);
    }
}
