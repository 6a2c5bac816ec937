/*
 * Represents one column of a table owned through a ColumnNodeList: it keeps the header id, name
 * and description, two formula texts with their compiled byte forms, and positions of up to three
 * cell styles in the workbook's style list. Column position is not stored but found by scanning
 * the parent list, so absoluteIndex, fillRequest and fillAltRequest all depend on the node still
 * being in that list. setId also writes the header cell, prepareText compiles both texts, and
 * copyFrom clones another node and re-resolves style positions when the two nodes live in
 * different workbooks.
 */
package app.sheet;

public class ItemNode {

    /**
     * Position in getStore().getSheets(), -1 meaning unset; getStartSpan tests > -1 while the mid
     * and end getters test != -1.
     */
    int startIndex = -1;

    int midIndex = -1;

    int endIndex = -1;

    int spanCount = 0;

    /**
     * One-based: the three-argument constructor stores its zero-based argument plus one, so 0
     * becomes 1.
     */
    int index = -1;

    String code;

    String key;

    long stamp;

    String text;

    String altText;

    /**
     * Compiled form of altText, filled by prepareText and written out by drawBytes.
     */
    byte[] textBytes;

    /**
     * Compiled form of text, filled by prepareText; copyFrom does not copy it.
     */
    byte[] labelBytes;

    boolean altFlag;

    boolean textIsFormula;

    private int level;

    private int depth = -1;

    /**
     * Set through setKey, not the key field.
     */
    private String path;

    private String id;

    private String name;

    private String description;

    private ColumnNodeList parent;

    private IndexedValue layer;

    ItemNode(ColumnNodeList context) {

        parent = context;
    }

    ItemNode(ColumnNodeList context, String id, int index) {

        this.id = id;

        parent = context;

        this.index = 1 + index;
    }

    public String getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    String getName() {

        return name;
    }

    /**
     * Every style getter and setter resolves through this chain, so parent and its owner must be
     * set before any of them is used.
     */
    private Workbook3 getStore() {

        return parent.owner().getHost().getBook().getWorkbook();
    }

    String getDescription() {

        return description;
    }

    WorkbookCellStyle getStartSpan() {

        if (startIndex > -1) {

            return getStore().getSheets().get(startIndex);
        }
        return null;
    }

    WorkbookCellStyle getMidSpan() {

        if (midIndex != -1) {

            return getStore().getSheets().get(midIndex);
        }

        return null;
    }

    WorkbookCellStyle getEndSpan() {

        if (endIndex != -1) {

            return getStore().getSheets().get(endIndex);
        }

        return null;
    }

    int getDepth() {

        return depth;
    }

    /**
     * Besides storing the id, writes it into the header cell at the table's first row and this
     * column when the owning table has a header.
     */
    public void setId(String value) {

        id = value;

        ListObject context = parent.owner();

        if (context.hasHeader()) {

            Cell cell = context.getHost().getBook().getWorksheet().getCellOrCreate(context.getFirstRow(), absoluteIndex(), false);

            cell.setValue(value);
        }
    }

    IndexedValue getLayer() {

        return layer;
    }

    /**
     * Returns null for a null span and also when addFromState yields an empty list, so callers get
     * null rather than an empty list.
     */
    StyleOptionList wrapSpan(WorkbookCellStyle span) {

        StyleOptionList part = null;

        if (span != null) {

            StyleOptionList value = new StyleOptionList();

            value.addFromState(span);

            if (value.getCount() >= 1) {

                part = value;
            }
        }

        return part;
    }

    void setLevel(int value) {

        level = value;
    }

    /**
     * Copies the cell just below the table into each of delta rows starting at r, but only for
     * positive delta, r at or past that row, and non-empty altText. Example: first row 2 and row
     * count 5 give end row 7; r = 9 and delta = 2 copy cell (7, col) into rows 9 and 10.
     */
    void fillRange(int r, int delta) {

        if (delta <= 0) return;

        ListObject ctx = parent.owner();

        if (r < ctx.getFirstRow() + ctx.getRowCount()) return;

        if (altText == null || "".equals(altText)) return;

        CopyContext scope = new CopyContext(0, getStore().getOwner(), getStore().getOwner());

        Worksheet st = parent.owner().getHost().getBook().getWorksheet();

        int absCol = absoluteIndex();

        Cell src = null;

        // When r is the end row itself, the source would be the first target, so nothing is
        // copied.
        if (ctx.getFirstRow() + ctx.getRowCount() != r) {

            src = st.getCell(ctx.getFirstRow() + ctx.getRowCount(), absCol);
        }

        if (src != null) {

            // copy the first row after the block into each new row
            for (int cont = 0; cont < delta; cont++) {

                st.getCell(r + cont, absCol).copyFrom(src, 8, scope);
            }
        }
    }

    void setIdRaw(String value) {
        id = value;
    }

    void setText(String value, boolean formula) {

        textIsFormula = formula;

        text = value;
    }

    void copyFrom(ItemNode ref, CopyContext context) {

        // formula data is only shared within one workbook or for local copies
        boolean join = ref.getStore() == getStore() || context == null || context.isLocal();

        id = ref.id;

        key = ref.key;

        code = ref.code;

        level = ref.level;

        if (join) {

            altText = ref.altText;

            textBytes = ref.textBytes;

            altFlag = ref.altFlag;

            textIsFormula = ref.textIsFormula;

            text = ref.text;
        }

        description = ref.description;

        name = ref.name;

        index = ref.index;

        // Raw positions are copied first; they only stay valid if both nodes share a workbook.
        midIndex = ref.midIndex;

        startIndex = ref.startIndex;

        endIndex = ref.endIndex;

        // ref's getters read styles from ref's workbook and the setters look them up in this
        // node's workbook, giving positions that fit this store.
        if (getStore() != ref.getStore()) {

            if (ref.midIndex > -1) {

                setMidSpan(ref.getMidSpan());
            }

            if (ref.startIndex > -1) {

                setStartSpan(ref.getStartSpan());
            }

            if (ref.endIndex > -1) {

                setEndSpan(ref.getEndSpan());
            }
        }

        setDepth(ref.getDepth());
    }

    void setLayer(IndexedValue value) {

        layer = value;
    }

    /**
     * Uses the table's formula row and this column's absolute position.
     */
    void fillRequest(FormulaToken2 request) {

        ListObject ctx = parent.owner();

        request.row = ctx.getFormulaRow();

        request.column = (short) (ctx.getFirstColumn() + indexInParent());
    }

    /**
     * Compiles altText into textBytes using the row below the first row, and text into labelBytes
     * using the formula row, by the new engine token or by the workbook's parseFormula; each
     * text's flag selects mode 1.
     */
    void prepareText(NodeOptions req) {

        if (altText == null && text == null) return;

        ListObject ctx = parent.owner();

        if (CellConstants.newFormulaEngine) {

            FormulaToken2 tk = req.token;

            // A missing token is created and bound to this node and sheet; an existing one only
            // gets this node as its value.
            if (tk == null) {

                req.createToken();

                req.token.setError(this);

                req.token.sheet = ctx.getHost().getBook();

            } else {

                tk.value = this;
            }

            if (altText != null) {

                req.token.mode = isAltFlag() ? 1 : 0;

                fillAltRequest(req.token);

                textBytes = req.token.compile(altText);
            }

            if (text != null) {

                req.token.mode = isTextFormula() ? 1 : 0;

                fillRequest(req.token);

                labelBytes = req.token.compile(text);
            }

            return;
        }

        Sheet st = ctx.getHost().getBook();

        if (altText != null) {

            textBytes = st.getWorkbook().getCellIndex().parseFormula(st.getSheetId(), altText, ctx.getFirstRow() + 1, absoluteIndex(), altFlag ? 1 : 0, 0x40, false, true, false);
        }

        if (text != null) {

            labelBytes = st.getWorkbook().getCellIndex().parseFormula(st.getSheetId(), text, ctx.getFormulaRow(), absoluteIndex(), textIsFormula ? 1 : 0, 0x40, false, true, false);
        }
    }

    /**
     * Returns null when the owner has no parser; otherwise the entry at this column's position in
     * the list.
     */
    FilterColumn getGlyphs() {

        FormulaParser p = parent.owner().getSheets();

        if (p == null) return null;

        return p.getEntry(indexInParent());
    }

    /**
     * Writes nothing until prepareText has compiled altText.
     */
    void drawBytes(int row, int column) {

        Sheet st = parent.owner().getHost().getBook();

        byte[] data = textBytes;

        if (data != null) {

            FormatDispatcher.writeFrameData(st, false, row, column, 0, 0, -1, -1, data);
        }
    }

    void setKey(String value) {

        path = value;
    }

    void setAltText(String value, boolean flag) {

        altFlag = flag;

        altText = value;
    }

    /**
     * Stores where part sits in this node's workbook style list.
     */
    void setStartSpan(WorkbookCellStyle part) {

        startIndex = getStore().getSheets().indexOf(part);
    }

    void fillAltRequest(FormulaToken2 value) {

        ListObject com = this.parent.owner();

        value.row = com.getFirstRow() + 1;

        value.column = (short) (com.getFirstColumn() + indexInParent());
    }

    void setDepth(int value) {

        depth = value;
    }

    void setMidSpan(WorkbookCellStyle part) {

        midIndex = getStore().getSheets().indexOf(part);
    }

    boolean isActive() {

        return parent.owner().isTracking();
    }

    /**
     * Linear search by identity; a node not found in the list reports 0, the first column, so
     * detached nodes are not detected here.
     */
    int indexInParent() {

        for (int i = 0; i < parent.getCount(); i++) {

            if (parent.get(i) == this) return i;
        }

        return 0;
    }

    void setName(String x) {

        name = x;
    }

    void setEndSpan(WorkbookCellStyle part) {

        endIndex = getStore().getSheets().indexOf(part);
    }

    /**
     * Example: table starting at column 3, node at list position 2, gives column 5.
     */
    int absoluteIndex() {

        return parent.owner().getFirstColumn() + indexInParent();
    }

    void setDescription(String x) {

        description = x;
    }

    boolean isTextFormula() {
        return textIsFormula;
    }

    boolean isAltFlag() {
        return altFlag;
    }

    // The text of the column's header cell: its name.
    String getHeaderText() {
        return getName();
    }
}
