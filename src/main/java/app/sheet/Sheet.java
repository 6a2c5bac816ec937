package app.sheet;

/**
 * One sheet of a workbook: its name and place in the workbook's sheet list, its cells
 * (Worksheet), its view settings and the collections that hang off it (charts, tables, pivot
 * tables, validations, shapes, page setup). The collections are made on first use; the peek
 * methods return them without making them.
 */
public class Sheet {
    private Workbook3 workbook;
    private Worksheet cells;
    String name;
    String codeName;
    // Kept by the workbook when it renumbers its sheets; getIndex asks the workbook itself.
    int index;
    private int sheetId;
    // 0 worksheet, 2 chart sheet.
    private int sheetType;
    private boolean hidden;
    private boolean selected;

    // View settings of the sheet window.
    private boolean showGrid = true;
    private boolean showRowHeaders = true;
    private boolean showColHeaders = true;
    private boolean showOutline = true;
    private boolean showZeros = true;
    private boolean rightToLeft;
    private boolean showSplit;
    private boolean frozen;
    private boolean doubleWidth;
    private int viewMode;
    private int zoom = 100;
    private short zoomFactor;
    int frozenRow;
    int frozenCol;
    int topRow;
    int leftColumn;
    String headerText;
    FlagSet flags;

    private PageSetup pageSetup;
    private ChartList charts;
    TableList tables;
    RegionList pivotTables;
    private DataValidationList validations;
    private AllowEditRangeList allowEditRanges;
    private ElementList shapes;
    private AreaList comments;
    FormulaEvents formulaEvents;
    private ParseContext formulaContext;
    // Priority handed to the next conditional formatting rule of this sheet.
    private int ruleCounter = 1;

    Sheet(Workbook3 workbook) {
        this.workbook = workbook;
        this.sheetId = nextSheetId(workbook);
        this.cells = new Worksheet(this);
    }

    Sheet(Workbook3 workbook, String name) {
        this(workbook);
        this.initName(name);
    }

    // One above the highest id any sheet of the workbook holds, so ids stay unique after deletes.
    private static int nextSheetId(Workbook3 workbook) {
        int id = 0;
        for (int i = 0; i < workbook.getCount(); i++) {
            id = Math.max(id, workbook.get(i).getSheetId());
        }
        return id + 1;
    }

    public Worksheet getWorksheet() {
        return this.cells;
    }

    public Worksheet getCells() {
        return this.cells;
    }

    public Workbook3 getWorkbook() {
        return this.workbook;
    }

    Workbook3 getBook() {
        return this.workbook;
    }

    /**
     * Position in the workbook's sheet list, or -1 once the sheet has been removed.
     */
    public int getIndex() {
        for (int i = 0; i < this.workbook.getCount(); i++) {
            if (this.workbook.get(i) == this) {
                return i;
            }
        }
        return -1;
    }

    int getSheetIndex() {
        return this.getIndex();
    }

    int getSheetId() {
        return this.sheetId;
    }

    public String getName() {
        return this.name;
    }

    String getSheetName() {
        return this.name;
    }

    /**
     * Renames the sheet. The name must be 1 to 31 characters, without any of : \ / ? * [ ], not
     * start or end with an apostrophe, and differ (ignoring case) from the other sheets' names.
     */
    public void setName(String name) {
        if (name == null || name.length() == 0 || name.length() > 31) {
            throw new CellShiftException(6, "The sheet name must be 1 to 31 characters long.");
        }
        for (int i = 0; i < name.length(); i++) {
            if (":\\/?*[]".indexOf(name.charAt(i)) != -1) {
                throw new CellShiftException(6, "The sheet name contains an invalid character: " + name);
            }
        }
        if (name.charAt(0) == '\'' || name.charAt(name.length() - 1) == '\'') {
            throw new CellShiftException(6, "The sheet name cannot start or end with an apostrophe.");
        }
        for (int i = 0; i < this.workbook.getCount(); i++) {
            Sheet other = this.workbook.get(i);
            if (other != this && name.equalsIgnoreCase(other.getName())) {
                throw new CellShiftException(6, "Cannot rename a sheet to the same name as another sheet: " + name);
            }
        }
        this.name = name;
    }

    // Name given while the workbook is built (loading, new sheets); not checked.
    void initName(String name) {
        this.name = name;
    }

    int getSheetType() {
        return this.sheetType;
    }

    void setSheetType(int sheetType) {
        this.sheetType = sheetType;
    }

    public boolean isVisible() {
        return !this.hidden;
    }

    public void setVisible(boolean visible) {
        this.hidden = !visible;
    }

    boolean isHidden() {
        return this.hidden;
    }

    boolean isSelected() {
        return this.selected;
    }

    void setSelected(boolean selected) {
        this.selected = selected;
    }

    boolean isActiveSheet() {
        return this.workbook.getActiveSheetIndex() == this.getIndex();
    }

    boolean isDoubleWidth() {
        return this.doubleWidth;
    }

    void setShowGrid(boolean show) {
        this.showGrid = show;
    }

    boolean isDisplayGridlines() {
        return this.showGrid;
    }

    void setShowRowHeaders(boolean show) {
        this.showRowHeaders = show;
    }

    void setShowColHeaders(boolean show) {
        this.showColHeaders = show;
    }

    void setShowOutline(boolean show) {
        this.showOutline = show;
    }

    void setShowZeros(boolean show) {
        this.showZeros = show;
    }

    boolean isZeroVisible() {
        return this.showZeros;
    }

    void setRightToLeft(boolean rightToLeft) {
        this.rightToLeft = rightToLeft;
    }

    void setShowSplit(boolean show) {
        this.showSplit = show;
    }

    void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }

    // 0 normal, 1 page break preview, 2 page layout.
    void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    int getDisplayMode() {
        return this.viewMode;
    }

    void setZoom(int zoom) {
        this.zoom = zoom;
    }

    int getZoomScale() {
        return this.zoom;
    }

    void setZoomFactor(short zoomFactor) {
        this.zoomFactor = zoomFactor;
    }

    short getZoomFactor() {
        return this.zoomFactor;
    }

    /**
     * The window options as the sheet's window record (WINDOW2, HeaderBuffer) packs them: grid
     * lines 0x2, row and column headers 0x4, frozen panes 0x8 (0x100 without a split), zeros
     * 0x10, default grid colour 0x20, right to left 0x40, outline symbols 0x80.
     */
    int getWindowFlags() {
        int flags = 0x20;
        if (this.showGrid) flags |= 0x2;
        if (this.showRowHeaders && this.showColHeaders) flags |= 0x4;
        if (this.frozen) flags |= this.showSplit ? 0x8 : 0x108;
        if (this.showZeros) flags |= 0x10;
        if (this.rightToLeft) flags |= 0x40;
        if (this.showOutline) flags |= 0x80;
        return flags;
    }

    /** The grid line colour: the sheet keeps none of its own, so -1 (automatic). */
    int getGridlineColorIndex() {
        return -1;
    }

    public PageSetup getPageSetup() {
        if (this.pageSetup == null) {
            this.pageSetup = new PageSetup(this, this);
        }
        return this.pageSetup;
    }

    // The cached page layout is stale after a page setup change.
    void invalidateLayout() {
        this.cells.resetLayout();
    }

    public ChartList getCharts() {
        if (this.charts == null) {
            this.charts = new ChartList(this);
        }
        return this.charts;
    }

    public TableList getTables() {
        if (this.tables == null) {
            this.tables = new TableList(this);
        }
        return this.tables;
    }

    TableList peekTables() {
        return this.tables;
    }

    RegionList getPivotTables() {
        if (this.pivotTables == null) {
            this.pivotTables = new RegionList(this);
        }
        return this.pivotTables;
    }

    RegionList getRegions() {
        return this.getPivotTables();
    }

    public DataValidationList getValidations() {
        if (this.validations == null) {
            this.validations = new DataValidationList(this);
        }
        return this.validations;
    }

    DataValidationList getDataValidations() {
        return this.getValidations();
    }

    AllowEditRangeList getAllowEditRanges() {
        if (this.allowEditRanges == null) {
            this.allowEditRanges = new AllowEditRangeList(this);
        }
        return this.allowEditRanges;
    }

    public ElementList getShapes() {
        if (this.shapes == null) {
            this.shapes = new ElementList(this.workbook, this, this.workbook.getDrawingContext(), this, -1);
        }
        return this.shapes;
    }

    ElementList peekShapes() {
        return this.shapes;
    }

    FormulaEvents getConditionalFormats() {
        if (this.formulaEvents == null) {
            this.formulaEvents = new FormulaEvents(this);
        }
        return this.formulaEvents;
    }

    int getRuleCounter() {
        return this.ruleCounter;
    }

    void setRuleCounter(int ruleCounter) {
        this.ruleCounter = ruleCounter;
    }

    // The default column width follows the workbook's default font; its pixel metrics are redone.
    void refreshDefaultWidth() {
        this.cells.initColumnMetrics();
    }

    // The comments of the sheet's cells, sorted by row and column.
    AreaList getCellStates() {
        if (this.comments == null) {
            this.comments = new AreaList(this);
        }
        return this.comments;
    }

    // The context the sheet's chart formulas are compiled and copied with; made on first use.
    ParseContext getFormulaContext() {
        if (this.formulaContext == null) {
            this.formulaContext = new ParseContext(this, 0, false);
        }
        return this.formulaContext;
    }

    // The validation rules (ConditionalRule) of the sheet.
    DataValidationList getConditionalRules() {
        return this.getValidations();
    }

    // Whether the sheet takes part in an export: hidden sheets are left out.
    boolean isIncluded() {
        return this.isVisible();
    }

    // The workbook whose default font gives the column-width metrics.
    Workbook3 getMetrics() {
        return this.workbook;
    }

    // The workbook the sheet's settings and styles come from.
    Workbook getOptions() {
        return this.workbook.getOwner();
    }

    // The sheet's shapes by kind, in the order they were added: text boxes (Item), comment
    // shapes (CheckBoxShape), pictures (PageAttribute) and OLE objects (EmbeddedObject).
    private java.util.ArrayList textBoxes;
    private java.util.ArrayList commentShapes;
    private java.util.ArrayList pictures;
    private java.util.ArrayList embeddedObjects;

    java.util.ArrayList getItemList() {
        if (this.textBoxes == null) {
            this.textBoxes = new java.util.ArrayList();
        }
        return this.textBoxes;
    }

    java.util.ArrayList getCursorList() {
        if (this.commentShapes == null) {
            this.commentShapes = new java.util.ArrayList();
        }
        return this.commentShapes;
    }

    java.util.ArrayList getPageAttributes() {
        if (this.pictures == null) {
            this.pictures = new java.util.ArrayList();
        }
        return this.pictures;
    }

    java.util.ArrayList getEmbeddedObjects() {
        if (this.embeddedObjects == null) {
            this.embeddedObjects = new java.util.ArrayList();
        }
        return this.embeddedObjects;
    }

    // Numbers handed out on the sheet: maxId is the highest id its models took so far.
    static class Counters {
        int maxId;
    }

    private Counters counters;

    Counters getCounters() {
        if (this.counters == null) {
            this.counters = new Counters();
        }
        return this.counters;
    }

    // The sheet's single XML cells as its binary reader reads them (SingleXmlCellsReader); made on first use.
    private ModelList objects;

    ModelList getObjects() {
        if (this.objects == null) {
            this.objects = new ModelList(this);
        }
        return this.objects;
    }

    // The sheet's hyperlinks.
    private ObjectList hyperlinks;

    ObjectList getHyperlinks() {
        if (this.hyperlinks == null) {
            this.hyperlinks = new ObjectList(this);
        }
        return this.hyperlinks;
    }

    ObjectList getFormulas() {
        return this.getHyperlinks();
    }

    /** The code a formula's name token stores for the sheet a name belongs to: its sheet id. */
    int getSheetCode() {
        return getSheetId();
    }

    // The charts embedded in the sheet, as the shape list adds and removes them.
    ChartList getSharedObjects() {
        return this.getCharts();
    }

    // Row-anchored areas the worksheet shifts and copies with rows; the rolled-back map is made
    // on first use, so hasRolledBackMap tells whether there is one.
    private RowAreaList anchors;
    private RowAreaList rowBlocks;
    private RowAreaList rowRanges;
    private RowAreaList linkedRanges;
    private RowAreaList rolledBackMap;
    private RowAreaList aggregateStats;

    RowAreaList getAnchors() {
        if (this.anchors == null) {
            this.anchors = new RowAreaList();
        }
        return this.anchors;
    }

    RowAreaList getRowBlocks() {
        if (this.rowBlocks == null) {
            this.rowBlocks = new RowAreaList();
        }
        return this.rowBlocks;
    }

    RowAreaList getRowRanges() {
        if (this.rowRanges == null) {
            this.rowRanges = new RowAreaList();
        }
        return this.rowRanges;
    }

    RowAreaList getLinkedRanges() {
        if (this.linkedRanges == null) {
            this.linkedRanges = new RowAreaList();
        }
        return this.linkedRanges;
    }

    boolean hasRolledBackMap() {
        return this.rolledBackMap != null;
    }

    RowAreaList getRolledBackMap() {
        if (this.rolledBackMap == null) {
            this.rolledBackMap = new RowAreaList();
        }
        return this.rolledBackMap;
    }

    RowAreaList getAggregateStats() {
        if (this.aggregateStats == null) {
            this.aggregateStats = new RowAreaList();
        }
        return this.aggregateStats;
    }

    boolean isRightToLeft() {
        return this.rightToLeft;
    }

    // The sheet's tab is shown unless the sheet is hidden.
    boolean isShown() {
        return this.isVisible();
    }

    // Non-zero while the sheet recalculates; a renderer switches it off and restores it.
    private int recalcState = 1;

    int getRecalcState() {
        return this.recalcState;
    }

    void setRecalcState(int recalcState) {
        this.recalcState = recalcState;
    }

    ViewSettings getViewSettings() {
        return this.workbook.getViewSettings();
    }

    /**
     * The font the sheet's text falls back to first when a glyph is missing: the workbook's
     * default font.
     */
    String getFontSource() {
        return this.workbook.getDefaultFontName();
    }

    // The pane selections (CellRangeTracker entries) that SpanResizer rebuilds when the panes
    // change; made empty on first use.
    private CellReferenceList rangeList;

    java.util.ArrayList getRangeTrackers() {
        if (this.rangeList == null) {
            this.rangeList = new CellReferenceList(this);
        }
        return this.rangeList;
    }

    void setRangeList(CellReferenceList rangeList) {
        this.rangeList = rangeList;
    }
    // The window's split into panes; null until the sheet is split.
    private PaneSettings paneSettings;

    PaneSettings peekPaneSettings() {
        return this.paneSettings;
    }

    PaneSettings getPaneSettings() {
        if (this.paneSettings == null) {
            this.paneSettings = new PaneSettings();
        }
        return this.paneSettings;
    }

    /**
     * Splits the window after rows rows and columns columns; topRow/leftColumn start the lower
     * right pane. The active pane becomes the lowest, rightmost one the split makes.
     */
    void splitPanes(int rows, int columns, int topRow, int leftColumn) {
        PaneSettings pane = this.getPaneSettings();
        pane.setVerticalSplit(rows);
        pane.setHorizontalSplit(columns);
        pane.setTopRow(topRow);
        pane.setLeftColumn(leftColumn);
        pane.setActivePane((byte) (rows > 0 ? (columns > 0 ? 0 : 2) : (columns > 0 ? 1 : 3)));
    }

    /** The public workbook the sheet's workbook belongs to (chart colours resolve against it). */
    Workbook peekThirdAxis() {
        return this.workbook.getOwner();
    }

    // The sheet-options record's fields (SheetViewRecord): summary rows below and summary columns
    // right of their details unless set otherwise, no filter on, outline level 0, and the page
    // size as last set.
    boolean outlineBelow = true;
    boolean outlineRight = true;
    boolean filterMode;
    int outlineLevel;
    int pageWidth;
    int pageHeight;

    boolean isOutlineBelow() {
        return this.outlineBelow;
    }

    boolean isOutlineRight() {
        return this.outlineRight;
    }

    boolean isFilterMode() {
        return this.filterMode;
    }

    int getOutlineLevel() {
        return this.outlineLevel;
    }

    // The default row height of the sheet's cells.
    int getHeightValue() {
        return this.cells.getDefaultRowHeight();
    }

    // The default column width of the sheet's cells, whole units.
    int getDefaultWidthValue() {
        return (int) this.cells.getColumnStore().defaultValue;
    }

    // The sheet's tables: the cell regions a write refreshes before the sheet goes out.
    TableList getCellRegions() {
        return this.getTables();
    }

    // The sheet's horizontal page breaks (rows) and vertical page breaks (columns), as its cells
    // keep them.
    PageBreakList getRowBreaks() {
        return this.cells.getHyperlinks();
    }

    ColumnVisitor getColumnBreaks() {
        return this.cells.getComments();
    }

    /**
     * The active cell of the sheet's selection in the active pane (the first selection when no
     * pane's is kept), as an A1 address; "A1" when the sheet keeps no selection.
     */
    String getSelectionAddress() {
        byte pane = this.paneSettings == null ? 3 : this.paneSettings.activePane;
        java.util.ArrayList trackers = this.getRangeTrackers();
        CellRangeTracker active = null;
        for (int i = 0; i < trackers.size() && active == null; i++) {
            CellRangeTracker tracker = (CellRangeTracker) trackers.get(i);
            if (tracker.getKind() == pane) {
                active = tracker;
            }
        }
        if (active == null && trackers.size() > 0) {
            active = (CellRangeTracker) trackers.get(0);
        }
        return active == null ? "A1" : CellRefParser.formatCell(active.getRow(), active.getColumn());
    }

    // The shapes of the sheet, whose formulas may name cells of another sheet: a row shift there
    // reaches them through here.
    ElementList getFormulaRefs() {
        return this.getShapes();
    }

    // The sheet's horizontal page breaks, shifted with the rows they break before.
    boolean hasPageSettings() {
        return this.cells.getHyperlinks() != null && this.cells.getHyperlinks().getCount() > 0;
    }

    PageBreakList getPageSettings() {
        return this.cells.getHyperlinks();
    }

    // The sheet's cell formulas and their calculation state, as a write or a change of the
    // calculation mode reaches them.
    private CellData cellData;

    CellData getCellData() {
        if (this.cellData == null) {
            this.cellData = new CellData(this.cells.formulaStore);
        }
        return this.cellData;
    }

    static class CellData {
        final ItemStore formulas;
        final CalcState calcState;

        CellData(ItemStore formulas) {
            this.formulas = formulas;
            this.calcState = new CalcState(formulas);
        }
    }

    // The calculation mode of the sheet's formulas; reset marks them all for a new calculation.
    static class CalcState {
        private final ItemStore formulas;
        byte mode;

        CalcState(ItemStore formulas) {
            this.formulas = formulas;
        }

        void setMode(byte mode) {
            this.mode = mode;
        }

        void reset() {
            for (int i = 0; i < this.formulas.size; i++) {
                if (this.formulas.items[i] != null) {
                    this.formulas.items[i].setState((byte) 0);
                }
            }
        }
    }

    // The text objects of a chart sheet whose fonts a write links to the workbook's font table.
    private FontRefList fontRefs;

    FontRefList getFontRefs() {
        if (this.fontRefs == null) {
            this.fontRefs = new FontRefList();
        }
        return this.fontRefs;
    }

    // The sheet's form controls whose linked cells and source ranges are kept as formula tokens.
    ControlList controls;

    // The sheet's page settings, whose active range is the area a one-page rendering prints.
    PageSetup getSettings() {
        return this.getPageSetup();
    }

    // The parts the binary sheet writer (SheetRecordWriter) writes; null until a reader fills
    // them: the scenarios, the custom views (CustomView) and the stream groups
    // (RecordStreamGroup).
    ScenarioList filters;
    ListBase renderOptionsList;
    private ListBase streamGroups;

    ListBase getStreamGroups() {
        if (this.streamGroups == null) {
            this.streamGroups = new ListBase() {
            };
        }
        return this.streamGroups;
    }

    // The custom views (CustomView), made on first use.
    ListBase getCustomViews() {
        if (this.renderOptionsList == null) {
            this.renderOptionsList = new ListBase() {
            };
        }
        return this.renderOptionsList;
    }

    ScenarioList getScenarios() {
        if (this.filters == null) {
            this.filters = new ScenarioList();
        }
        return this.filters;
    }

    // The frozen panes of the sheet's view, made from the frozen row and column counts on first
    // use; null while the panes are not frozen.
    private SpanResizer view;

    SpanResizer getView() {
        if (this.view == null && this.frozen) {
            this.view = new SpanResizer(this);
            this.view.initFields(this.topRow, this.leftColumn, this.frozenRow, this.frozenCol);
        }
        return this.view;
    }

    boolean isFrozen() {
        return this.frozen;
    }

    // The window's split, when the sheet keeps one (null otherwise).
    PaneSettings getViewOptions() {
        return this.paneSettings;
    }

    // The pane selections (CellRangeTracker entries), made empty on first use.
    CellReferenceList getMarks() {
        this.getRangeTrackers();
        return this.rangeList;
    }

    // The sheet's own auto filter; null until made by getFormulaParser.
    private FormulaParser autoFilter;

    boolean hasFormulaParser() {
        return this.autoFilter != null;
    }

    FormulaParser getFormulaParser() {
        if (this.autoFilter == null) {
            this.autoFilter = new FormulaParser(this, this);
        }
        return this.autoFilter;
    }

    // The colour of the sheet's tab; automatic until set.
    private ColorDefinition tabColor;

    ColorDefinition getTabColor() {
        if (this.tabColor == null) {
            this.tabColor = new ColorDefinition(false);
        }
        return this.tabColor;
    }

    // The calculation state the sheet's formulas share: the workbook's settings.
    ViewSettings getSession() {
        return this.getOptions().getViewSettings();
    }

    /** The sheet's formula cells in their slots, the order they are calculated in. */
    ItemStore getCalcChain() {
        return this.getCells().formulaStore;
    }

    /** The width of the sheet's default column, in pixels (ColumnWidthUtil snaps widths to it in page layout view). */
    double[] getDefaultColumnWidths() {
        return new double[] { this.getCells().getDefaultColumnWidthPixels() };
    }

    /** The sheet's cells as models (getModel(row, column)): its cell table. */
    Worksheet getModels() {
        return this.getCells();
    }

    /** The ids the sheet's pivot page fields mark as taken while the sheet is read; made on first use. */
    private ColumnState columnState;

    ColumnState getColumnState() {
        if (this.columnState == null) {
            this.columnState = new ColumnState();
        }
        return this.columnState;
    }

    // The sheet's protection; null until a file or a caller gives the sheet one.
    SheetProtection protection;

    SheetProtection getProtection() {
        if (this.protection == null) {
            this.protection = new SheetProtection();
        }
        return this.protection;
    }

    /** The highest level among the sheet's custom views (renderOptionsList); 0 while it has none. */
    int getMaxLevel() {
        int max = 0;
        if (this.renderOptionsList != null) {
            for (Object view : this.renderOptionsList) {
                max = Math.max(max, ((CustomView) view).level);
            }
        }
        return max;
    }

    /**
     * The header and footer pictures of the sheet's page setup (their records refer to pictures
     * of the drawing group by index).
     */
    ElementList getDataTable() {
        return this.getPageSetup().ensureSubRecords();
    }

    // A chart sheet's protection flags as its binary reader reads them; made on first use.
    private HeaderFlags headerFlags;

    HeaderFlags getHeaderFlags() {
        if (this.headerFlags == null) {
            this.headerFlags = new HeaderFlags();
        }
        return this.headerFlags;
    }

    // The sheet's query tables (DrawableItem), as RecordDecoder reads them and SheetWriter writes them.
    ListBase drawables;

    ListBase getDrawables() {
        if (this.drawables == null) {
            this.drawables = new ListBase() {
            };
        }
        return this.drawables;
    }

    // Record bodies kept as read and written back unchanged (SheetWriter), the sheet's ignored-error
    // ranges (IgnoredErrorRanges), the background picture, and the sheet's own sort state.
    java.util.ArrayList extras;
    ListBase ignoredErrors;
    Object extraData;
    SortState columnSet;

    java.util.ArrayList getExtras() {
        return this.extras;
    }

    Object getExtraData() {
        return this.extraData;
    }
}
