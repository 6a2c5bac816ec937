/*
 * Holds one validation rule: its type, operator, texts and flags, the cell ranges it covers, and
 * up to two compiled formulas. defaultState starts true, and each public setter clears it for
 * certain values, so isDefaultState tells whether anything was customised. Formulas are compiled
 * relative to the top-left of the ranges, chosen by fillTopLeft or getMinRangeBounds.
 * compileFormula branches on the operator, so the operator must be set before compiling. The row
 * insert and delete handlers first shift or drop ranges, then rewrite the formula bytes with the
 * anchor from before and after the shift.
 */
package app.sheet;

import java.util.ArrayList;

public class ConditionalRule
{
    private String label;
    /**
     * Only copyFrom can set this back to true, by copying another rule's flag; no setter restores
     * it.
     */
    private boolean defaultState;
    DataValidationList owner;
    private int type;
    private int priority;
    private int operator;
    private boolean allowBlank;
    private boolean showPrompt;
    private boolean inCellDropdown;
    private String prefix;
    private String firstText;
    private String secondText;
    private int rank;
    boolean hasExplicitFlag;
    /**
     * Null until compiled; the byte length minus one is passed as the last index when rows change.
     */
    byte[] formula1Bytes;
    byte[] formula2Bytes;
    /**
     * Raw list of CellArea entries; the one with the smallest firstRow, earliest on a tie, anchors
     * the formulas.
     */
    ArrayList ranges;
    private boolean stopIfTrue;
    
    ConditionalRule(final DataValidationList owner) {
        this.hasExplicitFlag = false;
        this.defaultState = true;
        this.type = 6;
        this.priority = 1;
        this.operator = 0;
        this.allowBlank = true;
        this.stopIfTrue = true;
        this.showPrompt = true;
        this.inCellDropdown = false;
        this.rank = 0;
        this.ranges = new ArrayList();
        this.owner = owner;
    }
    
    /**
     * Takes the larger first row and column and the smaller last row and column; array[0] reports
     * an empty result. Example: rows 2-5 with rows 4-9 give rows 4-5, while columns 1-3 with 5-6
     * give first 5 > last 3, so the flag is set. The area is returned even when empty, so callers
     * must check the flag.
     */
    static CellArea intersectRanges(final CellArea cellArea, final CellArea cellArea2, final boolean[] array) {
        final CellArea cellArea3 = new CellArea();
        int firstRow = cellArea.firstRow;
        if (firstRow < cellArea2.firstRow) {
            firstRow = cellArea2.firstRow;
        }
        cellArea3.firstRow = firstRow;
        int firstColumn = cellArea.firstColumn;
        if (firstColumn < cellArea2.firstColumn) {
            firstColumn = cellArea2.firstColumn;
        }
        cellArea3.firstColumn = firstColumn;
        int lastRow = cellArea.lastRow;
        if (lastRow >= cellArea2.lastRow) {
            lastRow = cellArea2.lastRow;
        }
        cellArea3.lastRow = lastRow;
        int lastColumn = cellArea.lastColumn;
        if (lastColumn >= cellArea2.lastColumn) {
            lastColumn = cellArea2.lastColumn;
        }
        cellArea3.lastColumn = lastColumn;
        array[0] = (firstRow > lastRow || firstColumn > lastColumn);
        return cellArea3;
    }
    
    /**
     * A null or empty prefix leaves defaultState as it was, even when it replaces a non-empty one.
     */
    public void setPrefix(final String prefix) {
        this.prefix = prefix;
        if (prefix != null && !"".equals(prefix)) {
            this.defaultState = false;
        }
    }
    
    public void setShowPrompt(final boolean showPrompt) {
        this.showPrompt = showPrompt;
        if (!showPrompt) {
            this.defaultState = false;
        }
    }
    
    /**
     * Turning the dropdown off clears defaultState, although a new rule starts with it off.
     */
    public void setInCellDropdown(final boolean inCellDropdown) {
        this.inCellDropdown = inCellDropdown;
        if (!inCellDropdown) {
            this.defaultState = false;
        }
    }
    
    public void setFirstText(final String firstText) {
        this.firstText = firstText;
        if (firstText != null && !"".equals(firstText)) {
            this.defaultState = false;
        }
    }
    
    public void setSecondText(final String secondText) {
        this.secondText = secondText;
        if (secondText != null && !"".equals(secondText)) {
            this.defaultState = false;
        }
    }
    
    public void setType(final int type) {
        this.type = type;
        if (type != 6) {
            this.defaultState = false;
        }
    }
    
    public void setAllowBlank(final boolean allowBlank) {
        this.allowBlank = allowBlank;
        if (!allowBlank) {
            this.defaultState = false;
        }
    }
    
    public void setStopIfTrue(final boolean stopIfTrue) {
        this.stopIfTrue = stopIfTrue;
        if (!stopIfTrue) {
            this.defaultState = false;
        }
    }
    
    /**
     * Repeating the current operator changes nothing. Operator 3 also turns the in-cell dropdown
     * on; a change to 0 updates the operator but keeps defaultState; any other change clears it.
     */
    public void setOperator(final int operator) {
        if (this.operator == operator) {
            return;
        }
        this.operator = operator;
        if (operator == 3) {
            this.inCellDropdown = true;
        }
        else if (operator == 0) {
            return;
        }
        this.defaultState = false;
    }
    
    void setRank(final int rank) {
        this.rank = rank;
    }
    
    /**
     * Walks the list from the end so remove(i) never skips an entry. A range whose lastColumn
     * equals firstRow - 1 is grown in place by numRows. Any other range goes through
     * RegionOps.shiftDim and is dropped when flagged. If no range survives, the formulas are left
     * untouched.
     */
    void onRowsInserted(final int firstRow, final int numRows, final Sheet sheet) {
        if (this.ranges == null || this.ranges.size() == 0) {
            return;
        }
        // Read before the loop, so this is the anchor column of the ranges as they stood before
        // the insert; the loop yields the anchor after it.
        final int[] minRangeBounds = this.getMinRangeBounds();
        int firstColumn;
        if (minRangeBounds == null) {
            firstColumn = 0;
        }
        else {
            firstColumn = minRangeBounds[1];
        }
        // Starting minimum for the first row. The first kept range with a smaller first row
        // replaces it, and that range's column becomes the second anchor passed to writeFrameData.
        int n = 1048575;
        int firstColumn2 = 0;
        for (int i = this.ranges.size() - 1; i >= 0; --i) {
            final CellArea cellArea = (CellArea)this.ranges.get(i);
            if (cellArea.lastColumn + 1 == firstRow && numRows > 0) {
                cellArea.lastColumn += numRows;
                this.ranges.set(i, cellArea);
                if (cellArea.firstRow < n) {
                    n = cellArea.firstRow;
                    firstColumn2 = cellArea.firstColumn;
                }
            }
            else {
                final boolean[] array = { false };
                final CellArea shiftDim = RegionOps.shiftDim(cellArea, firstRow, numRows, array);
                if (array[0]) {
                    this.ranges.remove(i);
                }
                else {
                    this.ranges.set(i, shiftDim);
                    if (shiftDim.firstRow < n) {
                        n = shiftDim.firstRow;
                        firstColumn2 = shiftDim.firstColumn;
                    }
                }
            }
        }
        if (this.ranges.size() == 0) {
            return;
        }
        if (this.formula1Bytes != null) {
            FormatDispatcher.writeFrameData(sheet, true, firstRow, numRows, firstColumn, firstColumn2, -1, this.formula1Bytes.length - 1, this.formula1Bytes);
        }
        if (this.formula2Bytes != null) {
            FormatDispatcher.writeFrameData(sheet, true, firstRow, numRows, firstColumn, firstColumn2, -1, this.formula2Bytes.length - 1, this.formula2Bytes);
        }
    }
    
    /**
     * s2 is compiled only for types 0 and 7; for any other type formula2Bytes keeps whatever it
     * held.
     */
    void compileFormulas(final String s, final String s2, final ParseContext parseContext) {
        this.formula1Bytes = this.compileFormula(s, parseContext);
        if (this.type == 0 || this.type == 7) {
            this.formula2Bytes = this.compileFormula(s2, parseContext);
        }
    }
    
    /**
     * Copies the other rule's settings, replaces the ranges with the single given area, and
     * re-anchors the source formulas at that area's top-left cell through
     * ComponentState.transformCode. A null source formula leaves this rule's own field as it was.
     * owner and hasExplicitFlag are not copied.
     */
    void copyFrom(final ConditionalRule conditionalRule, final CellArea cellArea, final Sheet sheet, final CopyContext copyContext) {
        this.priority = conditionalRule.priority;
        this.label = conditionalRule.label;
        this.prefix = conditionalRule.prefix;
        this.showPrompt = conditionalRule.showPrompt;
        this.rank = conditionalRule.rank;
        this.inCellDropdown = conditionalRule.inCellDropdown;
        this.firstText = conditionalRule.firstText;
        this.secondText = conditionalRule.secondText;
        this.defaultState = conditionalRule.defaultState;
        this.type = conditionalRule.type;
        this.allowBlank = conditionalRule.allowBlank;
        this.stopIfTrue = conditionalRule.stopIfTrue;
        this.operator = conditionalRule.operator;
        this.ranges.clear();
        BlobBuffer.add(this.ranges, cellArea);
        conditionalRule.owner.getOwner().getWorkbook().getRecalcOptions();
        this.owner.getOwner().getWorkbook().getRecalcOptions();
        if (conditionalRule.formula1Bytes != null) {
            this.formula1Bytes = ComponentState.transformCode(conditionalRule.formula1Bytes, -1, cellArea.firstRow, cellArea.firstColumn, copyContext);
        }
        if (conditionalRule.formula2Bytes != null) {
            this.formula2Bytes = ComponentState.transformCode(conditionalRule.formula2Bytes, -1, cellArea.firstRow, cellArea.firstColumn, copyContext);
        }
    }
    
    /**
     * Picks the first cell of the range with the smallest firstRow, keeping the earliest range on
     * a tie; no ranges give 0, 0. Example: ranges starting at (5,2), (3,7) and (3,1) give row 3,
     * column 7. The column is narrowed to short.
     */
    void fillTopLeft(final FormulaToken2 formulaToken2) {
        final int size = this.ranges.size();
        if (size == 0) {
            formulaToken2.row = 0;
            formulaToken2.column = 0;
            return;
        }
        final CellArea cellArea = (CellArea)this.ranges.get(0);
        if (size == 1) {
            formulaToken2.row = cellArea.firstRow;
            formulaToken2.column = (short)cellArea.firstColumn;
            return;
        }
        int firstRow = cellArea.firstRow;
        int firstColumn = cellArea.firstColumn;
        for (final CellArea cellArea2 : (ArrayList<CellArea>)this.ranges) {
            if (firstRow > cellArea2.firstRow) {
                firstRow = cellArea2.firstRow;
                firstColumn = cellArea2.firstColumn;
            }
        }
        formulaToken2.row = firstRow;
        formulaToken2.column = (short)firstColumn;
    }
    
    boolean isDefaultState() {
        return this.defaultState;
    }
    
    /**
     * Returns null for null or empty text; otherwise takes one of three routes: a plain list, a
     * date literal, or the general compiler.
     */
    byte[] compileFormula(final String participle, final ParseContext parseContext) {
        if (StringCodec.isNullOrEmpty(participle)) {
            return null;
        }
        MarkupNode ofString = null;
        // With ',' as separator, a,b,c becomes a, NUL, b, NUL, c; text starting with '=' goes to
        // the general compiler instead.
        if (this.operator == 3 && participle.charAt(0) != '=') {
            // A plain list: its separators become NUL characters unless the text already holds one.
            ofString = TextNode.ofString((participle.indexOf(0) < 0) ? participle.replace((parseContext.localized ? parseContext.engine.getViewSettings().getNumberFormat().getListSeparator() : ','), '\0') : participle);
            return parseContext.compileNode(ofString, null, false);
        }
        final char[] charArray = participle.toCharArray();
        // The text after an optional leading '=' is tried as a value. A date becomes its serial
        // under the engine's 1904 setting, and operator 5 keeps only the fraction, so 45000.75
        // becomes 0.75. Any other result falls through.
        if (this.operator == 4 || this.operator == 5) {
            final Object parsed = this.owner.getOwner().getWorkbook().getOwner().getSettings().getParsers().getValueParser().parse(charArray, (charArray[0] == '=') ? 1 : 0, charArray.length);
            if (parsed != null && parsed instanceof DateValue) {
                double n = CellRefParser.toSerial((DateValue)parsed, parseContext.engine.getViewSettings().isDate1904());
                if (this.operator == 5) {
                    n -= (int)n;
                }
                final NumberToken doubleValue = new NumberToken(n);
                return parseContext.compileNode((MarkupNode)doubleValue, null, false);
            }
        }
        // The anchor is recomputed only when the context switches to this rule, so consecutive
        // compiles for the same rule reuse it.
        if (parseContext.source != this) {
            parseContext.setSource(this);
            this.fillTopLeft(parseContext);
        }
        return parseContext.compile(participle);
    }
    
    /**
     * Gives the text only when formula1 reads as exactly one string; an empty formula or anything
     * after that string gives null.
     */
    String readFormulaString() {
        final ExpressionReader reader = this.owner.getOwner().getWorkbook().getOwner().createWriter();
        reader.load(this.formula1Bytes, 0, -1);
        if (!reader.hasMore()) {
            return null;
        }
        final String text = reader.readString();
        if (reader.hasMore()) {
            return null;
        }
        return text;
    }
    
    /**
     * A range whose lastRow is n - 1 gets lastRow = n + n2 - 1 when n2 > 0; for example, rows 2-4
     * with n 5 and n2 3 become rows 2-7. Other ranges go through RegionOps.shift and are removed
     * when flagged. The formulas are then rewritten with the first row taken before the loop and
     * the smallest first row after it, unless no range is left.
     */
    void onRowsDeleted(final int n, final int n2, final Sheet sheet) {
        if (this.ranges == null || this.ranges.size() == 0) {
            return;
        }
        final int[] minRangeBounds = this.getMinRangeBounds();
        int row = 0;
        if (minRangeBounds != null) {
            row = minRangeBounds[0];
            final int column = minRangeBounds[1];
        }
        int n4 = 1048575;
        for (int i = this.ranges.size() - 1; i >= 0; --i) {
            CellArea cellArea = (CellArea)this.ranges.get(i);
            boolean b = false;
            if (n2 > 0 && n == cellArea.lastRow + 1) {
                cellArea.lastRow = n + n2 - 1;
            }
            else {
                final boolean[] array = { false };
                cellArea = RegionOps.shift(cellArea, n, n2, array);
                b = array[0];
            }
            if (b) {
                this.ranges.remove(i);
            }
            else {
                this.ranges.set(i, cellArea);
                if (cellArea.firstRow < n4) {
                    n4 = cellArea.firstRow;
                }
            }
        }
        if (this.ranges.size() == 0) {
            return;
        }
        if (this.formula1Bytes != null) {
            FormatDispatcher.writeFrame(sheet, true, n, n2, row, n4, -1, this.formula1Bytes.length - 1, this.formula1Bytes);
        }
        if (this.formula2Bytes != null) {
            FormatDispatcher.writeFrame(sheet, true, n, n2, row, n4, -1, this.formula2Bytes.length - 1, this.formula2Bytes);
        }
    }
    
    /**
     * Returns {firstRow, firstColumn} of the range with the smallest first row, earliest on a tie,
     * or null when there are no ranges.
     */
    int[] getMinRangeBounds() {
        if (this.ranges == null || this.ranges.size() == 0) {
            return null;
        }
        int firstRow = ((CellArea)this.ranges.get(0)).firstRow;
        int firstColumn = ((CellArea)this.ranges.get(0)).firstColumn;
        for (int i = 1; i < this.ranges.size(); ++i) {
            final CellArea cellArea = (CellArea)this.ranges.get(i);
            if (cellArea.firstRow < firstRow) {
                firstColumn = cellArea.firstColumn;
                firstRow = cellArea.firstRow;
            }
        }
        return new int[] { firstRow, firstColumn };
    }
    
    int getRank() {
        return this.rank;
    }
    
    public int getPriority() {
        return this.priority;
    }
    
    public String getLabel() {
        return this.label;
    }
    
    public String getPrefix() {
        return this.prefix;
    }
    
    public boolean isShowPrompt() {
        return this.showPrompt;
    }
    
    public boolean isInCellDropdown() {
        return this.inCellDropdown;
    }
    
    public String getFirstText() {
        return this.firstText;
    }
    
    public String getSecondText() {
        return this.secondText;
    }
    
    public int getType() {
        return this.type;
    }
    
    public boolean isAllowBlank() {
        return this.allowBlank;
    }
    
    public boolean isStopIfTrue() {
        return this.stopIfTrue;
    }
    
    public int getOperator() {
        return this.operator;
    }
    
    // Removes the given area from every range, keeping the uncovered strips as new ranges.
    public void subtractRange(final CellArea cellArea) {
        if (this.ranges == null || this.ranges.size() == 0) {
            return;
        }
        // Walks backward from the last index present at the start; ranges that do not overlap the
        // area are left unchanged.
        for (int i = this.ranges.size() - 1; i >= 0; --i) {
            final CellArea cellArea2 = (CellArea)this.ranges.get(i);
            final boolean[] array = { false };
            final CellArea intersectRanges = intersectRanges(cellArea, cellArea2, array);
            if (!array[0]) {
                // Strips above and below span the range's full width. The range is then cut to the
                // overlap rows, so the left and right strips cover only those rows. Example: rows
                // 1-10, columns 1-10 minus rows 4-6, columns 3-5 leaves rows 1-3 and 7-10 at full
                // width, plus rows 4-6 in columns 1-2 and 6-10.
                if (intersectRanges.firstRow > cellArea2.firstRow) {
                    final CellArea cellArea3 = new CellArea();
                    cellArea3.firstRow = cellArea2.firstRow;
                    cellArea3.lastRow = intersectRanges.firstRow - 1;
                    cellArea3.firstColumn = cellArea2.firstColumn;
                    cellArea3.lastColumn = cellArea2.lastColumn;
                    BlobBuffer.add(this.ranges, cellArea3);
                }
                if (intersectRanges.lastRow < cellArea2.lastRow) {
                    final CellArea cellArea4 = new CellArea();
                    cellArea4.firstRow = intersectRanges.lastRow + 1;
                    cellArea4.lastRow = cellArea2.lastRow;
                    cellArea4.firstColumn = cellArea2.firstColumn;
                    cellArea4.lastColumn = cellArea2.lastColumn;
                    BlobBuffer.add(this.ranges, cellArea4);
                }
                cellArea2.firstRow = intersectRanges.firstRow;
                cellArea2.lastRow = intersectRanges.lastRow;
                if (intersectRanges.firstColumn > cellArea2.firstColumn) {
                    final CellArea cellArea5 = new CellArea();
                    cellArea5.firstRow = cellArea2.firstRow;
                    cellArea5.lastRow = cellArea2.lastRow;
                    cellArea5.firstColumn = cellArea2.firstColumn;
                    cellArea5.lastColumn = intersectRanges.firstColumn - 1;
                    BlobBuffer.add(this.ranges, cellArea5);
                }
                if (intersectRanges.lastColumn < cellArea2.lastColumn) {
                    final CellArea cellArea6 = new CellArea();
                    cellArea6.firstRow = cellArea2.firstRow;
                    cellArea6.lastRow = cellArea2.lastRow;
                    cellArea6.firstColumn = intersectRanges.lastColumn + 1;
                    cellArea6.lastColumn = cellArea2.lastColumn;
                    BlobBuffer.add(this.ranges, cellArea6);
                }
                // The range itself is dropped, so only its uncovered strips remain.
                this.ranges.remove(i);
            }
        }
    }
    
    /**
     * Setting 1 again does not restore defaultState once it is cleared.
     */
    public void setPriority(final int priority) {
        this.priority = priority;
        if (priority != 1) {
            this.defaultState = false;
        }
    }
    
    public void setLabel(final String label) {
        this.label = label;
        if (label != null && !"".equals(label)) {
            this.defaultState = false;
        }
    }
}
