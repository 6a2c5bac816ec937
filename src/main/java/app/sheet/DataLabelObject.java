package app.sheet;

/**
 * Models a list-style shape of kind 20 whose items come either from a cached categories array or
 * from a range parsed out of valueBytes. A separate selected index applies only when hasIndex is
 * set. Reads use the index's low 16 bits. getText prefers the cached array and otherwise reads the
 * selected cell's string, and setFormulaBytes drops the cache.
 */
public class DataLabelObject extends Shape {
    private int kind;
    private boolean hasIndex;
    int depth;
    String[] categories;
    private int index2;
    private Object payload;

    DataLabelObject(ElementList elms) {
        super(elms, 20, elms);
        this.depth = 15;
        this.kind = 8;
        this.hasIndex = false;
    }

    /**
     * Unlike the first constructor, this one keeps an owner payload and marks the shape's flags
     * changed. hasIndex stays at its default of false.
     */
    DataLabelObject(ElementList elms, Object owner) {
        super(elms, 20, elms);
        this.kind = 8;
        this.depth = 15;
        this.payload = owner;
        this.getProperties().getFlags().setChanged(true);
    }

    void initializeFormat(int index) {
        this.index2 = index;
        // Any value, including -1, counts as set. getIndex then returns it as given, while item
        // lookups mask it to 16 bits.
        this.hasIndex = true;
    }

    Object getPayload() {
        return this.payload;
    }

    // The cell a validation drop-down stands at: its anchor's first cell.
    ShapeAnchor getSource() {
        return this.getProperties().getAnchor();
    }

    void copyFrom(DataLabelObject src, CopyContext context) throws Exception {
        super.copyFrom(src, context);
        this.kind = src.kind;
        // The value formula is rewritten through the copy context. The categories array is shared
        // by reference, and only when the source has one.
        this.valueBytes = ComponentState.transformCode(src.valueBytes, 0, 0, 0, context);
        this.index2 = src.index2;
        this.hasIndex = src.hasIndex;
        if (src.categories != null) {
            this.categories = src.categories;
        }
    }

    @Override
    void setFormulaBytes(byte[] parseData) {
        this.formulaBytes = parseData;
        // Dropping the cached categories makes later counts and text fall back to the parsed
        // range.
        this.categories = null;
    }

    int getCategoryCount() {
        if (this.categories != null) {
            return this.categories.length;
        } else if (this.valueBytes == null) {
            return 0;
        } else {
            WorksheetRange range = this.parseValueBytes();
            // The count is the number of rows in the parsed range, or 0 when parsing yields no
            // range.
            return range == null ? 0 : range.getRowCount();
        }
    }

    public int getKind3() {
        return this.kind;
    }

    public Cell getCategoryObject() {
        if (this.valueBytes != null && this.hasIndex) {
            WorksheetRange sel = this.parseValueBytes();
            // Only the low 16 bits of the index select the row, always in column 0. For example,
            // index 0x10002 reads row 2.
            return sel == null ? null : sel.getCellAt(this.index2 & '\uffff', 0);
        } else {
            return null;
        }
    }

    public int getIndex() {
        return !this.hasIndex ? -1 : this.index2;
    }

    public String getText() {
        // The cached array is used only when the masked index is inside it. Otherwise the text
        // comes from the cell, and a missing cell gives an empty string.
        if (this.categories != null && this.hasIndex && (this.index2 & '\uffff') < this.categories.length) {
            return this.categories[this.index2 & '\uffff'];
        } else {
            Cell cell = this.getCategoryObject();
            return cell == null ? "" : cell.getStringValue();
        }
    }

    public boolean isFlagged() {
        return this.isSetFlag();
    }

    public void setKind(int i) {
        this.kind = i;
    }

    public void setFlag(boolean b) {
        this.setVisibleFlag(b);
    }

    @Override
    byte[] getFormulaBytes() {
        return this.formulaBytes;
    }

    /** The number of items in the list. */
    int getItemCount() {
        return getCategoryCount();
    }

    /** Selects the item at the index; -1 selects none. */
    void setSelectedIndex(int index) {
        initializeFormat(index);
    }

    /** The selected item's text, or null when no item is selected. */
    String getSelectedValue() {
        // Relies on getIndex: after setSelectedIndex(-1) the index is -1, so this returns null
        // rather than text.
        return getIndex() < 0 ? null : getText();
    }

    /** The formula of the range the items are read from, or null when the list has none. */
    byte[] getListSource() {
        return this.valueBytes;
    }
}
