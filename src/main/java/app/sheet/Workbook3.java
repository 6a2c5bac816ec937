/*
 * Keeps a workbook's sheets, which are the inherited items list, along with the tables they share:
 * cell styles, fonts, numbered format strings, the name table of books and the link table that
 * maps sheet ranges to reference indexes. Sheets come in through initialize or addCleanSheet. Each
 * sheet also registers a link for its own index, and the sheet-adding, renaming and reset methods
 * drop a lazily built upper-case name index. Saving goes through writeWorkbook, which checks
 * visibility, fixes the active and selected tabs, runs prepareWrite to gather fonts and intern
 * format strings, then cleans up each sheet. Many collections are made on first use by get
 * methods, while the matching peek methods return them as they are, possibly null.
 */
package app.sheet;

import app.sheet.StringCodec;
import app.sheet.ByteBufferStream;
import app.sheet.BlobBuffer;
import geom2.Bounds;
import app.util.Names;
import app.util.SystemProperties;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Sheets are the ListBase items, read back as Sheet by get(int). A sheet's position in that list
 * is the sheet index used by the link table and by the name index.
 */
public class Workbook3 extends ListBase {

    /**
     * The owning Workbook. View settings, zoom level, validity and pending changes are asked of it
     * rather than kept here.
     */
    private Workbook owner;
    int recalcMode;
    private NameTable nameTable;
    int sheetCount;
    private ScopedNameTable localNameTable;
    private ScopedNameTable globalNameTable;
    /**
     * Index of the sheet selectSheet last made active. writeWorkbook moves it to the first visible
     * sheet when it points at a hidden one.
     */
    private int activeSheetIndex;
    int calcFlags;
    private SharedEntryTable sheets;
    private SharedEntryTable hiddenSheets;
    // bit 0 and bit 1 are read and written through hasFlagBit1/hasFlagBit2 and setFlagBit1/setFlagBit2
    private byte flags;
    private int sheetCursor;
    private TextEncoder commentStore;
    RevisionHeader vbaProject;
    VbaProject docProperties;
    boolean modified;
    int blockSize;
    /**
     * Default row height that recalcDefaultCharWidth derives from the default font, in twentieths
     * of a point. It holds 255 until a font is measured.
     */
    double maxRgb;
    private WorkbookFontList formulaStack;
    private WorkbookCellStyle hiddenSheet;
    String workbookName;
    /**
     * Taken from metrics[1] of the default font measurement. It is 7 until recalcDefaultCharWidth
     * runs.
     */
    private int defaultCharWidth;
    /**
     * Tab index that selectSheet places near the active sheet. writeWorkbook clamps it into range
     * and moves it onto a visible sheet.
     */
    private int selectedTab;
    /**
     * Position of this workbook's own book in the name table. Sheet links and the sheet name index
     * use it as the book part.
     */
    private int ownBookIndex;
    /**
     * Maps an upper-cased sheet name to {sheet index, link index}. getSheetNameIndex builds it on
     * demand, and it is set to null whenever it may be stale.
     */
    private HashMap sheetNameIndex;
    /**
     * Style table. Slot 0 holds the base style that addSheetRecord fills, and slot 15 holds the
     * style also kept in hiddenSheet.
     */
    private SheetStyles cellTable;
    private RefTable linkTable;
    private StreamSection formatCache;
    HashMap cachedValues;
    CompoundFile oleStorage;
    RangeListener recalcEngine;
    private String workbookPath;
    private SequenceList pictureTable;
    private SlicerStyleRegistry pictureManager;
    private CompoundFile oleRoot;
    LineStyle filterState;
    private ConfigHolder chartRegistry;
    private ShiftTracker windowViews;
    Object userData;
    private String defaultFontName;
    private PrintOptions printOptions;
    private FieldList printSetup;
    private ItemList17 dataValidations;
    private boolean windowProtected;
    private PivotFieldCollection pivotCaches;
    private FilterCacheList slicerCaches;
    private ShapeCollection outlineSettings;
    /**
     * Last index handed out by findOrAddExternalName. It is raised to at least 176 before a new
     * entry is added, so new indexes start at 177.
     */
    private int externalNameCount;
    StylePool stylePool;
    /**
     * Utf8Constant entries, each a format string carrying its own index. findOrAddExternalName
     * keeps their texts distinct under StringCodec.sameText.
     */
    private ArrayList externalNames;
    private ItemList16 colorPalette;
    private CellIndex cellIndex;
    private boolean hidden;
    private Object sourceObject;
    // The tables (ListObject) of all sheets by upper-cased name, and the last number given to a
    // table made by copying ("Table" + counter).
    HashMap nameMap = new HashMap();
    int tableCounter;

    /**
     * Creates the tables that other methods use without a null check. With empty false,
     * initialize(65535) sets every part bit, so the book gets its own name entry, default styles,
     * a measured default font and Sheet1. With empty true those parts are left for a later
     * initialize or setDefaultStyle call.
     */
    Workbook3(Workbook owner, boolean empty) {
        this.hidden = false;
        this.workbookPath = null;
        this.sourceObject = null;
        this.calcFlags = 0;
        this.cachedValues = new HashMap();
        this.recalcMode = 0;
        this.blockSize = 1024;
        this.maxRgb = 255.0D;
        this.owner = owner;
        this.windowViews = new ShiftTracker(this);
        // sheetCount starts at 1. initialize resets it to 0 only when it adds no first sheet, and
        // addCleanSheet does not change it.
        this.sheetCount = 1;
        this.recalcEngine = new RefCountedPool();
        this.colorPalette = new ItemList16(this);
        this.cellIndex = new CellIndex(this);
        this.formulaStack = new WorkbookFontList();
        this.externalNames = new ArrayList();
        this.cellTable = new HwWorkbook(this);
        this.sheets = new SharedEntryTable(this);
        this.hiddenSheets = new SharedEntryTable(this);
        this.nameTable = new NameTable();
        this.linkTable = new RefTable();
        this.chartRegistry = new ConfigHolder(this);
        this.filterState = null;
        this.defaultCharWidth = 7;
        this.maxRgb = 255.0D;
        if (!empty) {
            this.initialize(65535);
        }

    }

    /**
     * Empties styles, fonts, format strings and the palette in place. The table objects stay the
     * same, so anything holding them sees them emptied.
     */
    private void clearCollections() {
        ((HwWorkbook) this.cellTable).clear();
        this.formulaStack.clear();
        this.externalNames.clear();
        this.colorPalette.clear();
    }

    /**
     * Gives a format index to each format string in use: first the shared entries with flag 24,
     * then the data and row fields of every sheet's pivot tables. Along the way it resolves chart
     * references and the expressions of kind 5 source-data shapes, unless the owner's zoom level
     * is 6. The outer while(true) runs once, because the inner loop walks all sheets and the
     * return follows it.
     */
    private void internSheetNames() {
        for (int index = 0; index < this.getSheets().getCount(); index++) {
            WorkbookCellStyle cellStyle = this.getSheets().get(index);
            if (cellStyle.hasFlag(24)) {
                String format = cellStyle.getFormatString();
                // Null and empty format strings keep whatever index they already have.
                if (format != null && !"".equals(format)) {
                    cellStyle.setFormatIndex(this.findOrAddExternalName(format));
                }
            }
        }

        Iterator sheetIterator = this.items.iterator();

        while (true) {
            while (sheetIterator.hasNext()) {
                Sheet sheet = (Sheet) sheetIterator.next();
                Iterator iterator;
                String format;
                if (this.owner.getZoomLevel() != 6) {
                    iterator = sheet.getCharts().iterator();

                    while (iterator.hasNext()) {
                        Chart chart = (Chart) iterator.next();
                        chart.resolveReferences();
                        // getSourceData is tested before getOrCreateSourceData, so charts without
                        // source data do not get an empty one created here.
                        if (chart.getSourceData() != null && chart.getOrCreateSourceData().getCount() > 0) {
                            Iterator shapeIterator = chart.getOrCreateSourceData().iterator();

                            while (shapeIterator.hasNext()) {
                                Shape shape = (Shape) shapeIterator.next();
                                // Only shapes of kind 5 are cast to SharedFormula and have their
                                // expression resolved.
                                if (shape.getKind() == 5) {
                                    ((SharedFormula) shape).getExpression().resolveReferences();
                                }
                            }
                        }
                    }
                }

                // A sheet's pivotTables may be null, so both null and empty are skipped.
                if (sheet.pivotTables != null && sheet.pivotTables.getCount() > 0) {
                    iterator = sheet.pivotTables.iterator();

                    while (iterator.hasNext()) {
                        PivotTable pivotTable = (PivotTable) iterator.next();
                        Iterator fieldIterator;
                        if (pivotTable.getDataFields().size() > 0) {
                            fieldIterator = pivotTable.getDataFields().items.iterator();

                            while (fieldIterator.hasNext()) {
                                CellFormat dataFormat = (CellFormat) fieldIterator.next();
                                format = dataFormat.getFormatString();
                                if (format != null && !"".equals(format)) {
                                    dataFormat.setFormatIndex(this.findOrAddExternalName(format));
                                }
                            }
                        }

                        if (pivotTable.getRowFields().size() > 0) {
                            fieldIterator = pivotTable.getRowFields().items.iterator();

                            while (fieldIterator.hasNext()) {
                                CellFormat rowFormat = (CellFormat) fieldIterator.next();
                                format = rowFormat.getFormatString();
                                if (format != null && !"".equals(format)) {
                                    rowFormat.setFormatIndex(this.findOrAddExternalName(format));
                                }
                            }
                        }
                    }
                }
            }

            return;
        }
    }

    /**
     * Runs inside writeWorkbook before the frame analysis. Every style's font is collected into
     * the font list and every non-empty format string gets an index. Chart and shape fonts follow,
     * then the format strings of shared entries and pivot fields.
     */
    private void prepareWrite(SaveOptions options) {
        this.getSheets().resetEntries();
        int styleCount = this.cellTable.size();

        // Goes from the last style down to slot 0, which fixes the order in which addFromSource
        // sees the fonts. Null slots are skipped.
        for (int index = styleCount - 1; index > -1; --index) {
            WorkbookCellStyle style = this.cellTable.getStyle(index);
            if (style != null) {
                this.getFormulaStack().addFromSource(style);
                if (style.getFormatString() != null && !"".equals(style.getFormatString())) {
                    style.setFormatIndex(this.findOrAddExternalName(style.getFormatString()));
                }
            }
        }

        int format = options.getZoom();
        boolean linkFonts = false;
        // linkFonts ends up true only when getZoom() returns 5. A value of 14 passes the first
        // test but fails the second.
        if ((format == 5 || format == 14) && options.getZoom() == 5) {
            linkFonts = true;
        }

        this.updateChartSheets(linkFonts);
        this.internSheetNames();
    }

    /**
     * With linkFonts, a sheet that has font references gets one new built-in font of family 8, and
     * all its references are relinked to it. A sheet with no references relinks nothing. Other
     * than type 2, sheets then link their shapes' fonts, or unlink them without linkFonts, and
     * only when shapes exist. Type 2 sheets instead have their first chart apply the font list, in
     * both modes.
     */
    private void updateChartSheets(boolean linkFonts) {
        for (int index = 0; index < this.getCount(); ++index) {
            Sheet sheet = (Sheet) this.items.get(index);
            FontRefList fontRefs;
            int fontIndex;
            if (linkFonts) {
                fontRefs = sheet.getFontRefs();
                if (fontRefs.getCount() != 0) {
                    ColorInfo font = new ColorInfo(this, null, true);
                    font.setFamily(8);
                    font.setBuiltIn(true);
                    this.getFormulaStack().insertItem(font);
                    fontIndex = font.getIndex();
                } else {
                    // The 0 is never used for relinking, because the loop below runs zero times
                    // when there are no references.
                    fontIndex = 0;
                }

                for (int refIndex = 0; refIndex < fontRefs.getCount(); ++refIndex) {
                    WorkbookFontList.relinkItems(this, fontRefs.get(refIndex).getTarget(), fontIndex);
                }

                if (sheet.getSheetType() != 2) {
                    // peekShapes prevents creating a shape collection just to link fonts on a
                    // sheet that has none.
                    if (sheet.peekShapes() != null) {
                        sheet.getShapes().linkFonts();
                    }
                    continue;
                }
            } else if (sheet.getSheetType() != 2) {
                if (sheet.peekShapes() != null) {
                    sheet.getShapes().unlinkFonts();
                }
                continue;
            }

            // Only type 2 sheets reach this line. When called from writeWorkbook, such a sheet
            // without a chart has already caused a throw, so get(0) exists.
            sheet.getCharts().get(0).applyFonts(this.formulaStack);
        }

    }

    /**
     * Font of style slot 15, the slot addSheetRecord fills with the default cell style.
     */
    ColorInfo getSheetParams() {
        return this.cellTable.getStyle(15).getFont();
    }

    void setExternalNameCount(int count) {
        this.externalNameCount = count;
    }

    WorkbookCellStyle getRecord(int index) {
        return this.cellTable.getStyle(index);
    }

    int getDefaultCharWidth() {
        return this.defaultCharWidth;
    }

    void clearSheetNameIndex() {
        this.sheetNameIndex = null;
    }

    /**
     * Slot 15, negative indexes and out-of-range indexes all fall back to getHiddenSheet, which
     * creates that style when it is missing. For example, with 20 styles both 15 and 25 return it,
     * while 14 returns the table's own style.
     */
    WorkbookCellStyle getSheetAt(int index) {
        return index != 15 && index >= 0 && index < this.cellTable.size() ? this.cellTable.getStyle(index) : this.getHiddenSheet();
    }

    /**
     * Measures font 0 and derives both the character width and the default row height from it,
     * then passes them to every sheet. A font size of 0 throws CellShiftException code 6 before
     * anything is changed.
     */
    void recalcDefaultCharWidth() {
        WorkbookFontList fonts = this.getFormulaStack();
        ColorInfo defaultFont = fonts.getItemAt(0);
        if (defaultFont.getSize() == 0.0D) {
            throw new CellShiftException(6, "Default font size is 0.");
        } else {
            int[] metrics = Bounds.measureDefaultChar(defaultFont.getName(), defaultFont.getSize(), defaultFont.getStyle());
            this.defaultCharWidth = metrics[1];
            // metrics[0] goes from screen pixels to points (times 72 over the DPI), then to
            // twentieths of a point. For example, 20 pixels at 96 DPI give 20 * 72 / 96 = 15
            // points, stored as 300.
            this.maxRgb = metrics[0] * 72.0F / UnitConverter.getScreenDpi() * 20.0F;

            for (int index = 0; index < this.getCount(); ++index) {
                Sheet sheet = this.get(index);
                sheet.refreshDefaultWidth();
                // Only sheets still on the standard height get the new default, truncated to int.
                // Sheets with their own height keep it.
                if (sheet.getCells().isStandardHeight()) {
                    sheet.getCells().setDefaultRowHeight((int) this.maxRgb);
                }
            }

        }
    }

    CompoundFile getOleRoot() {
        return this.oleRoot;
    }

    /**
     * Made on the first call. Until then peekOutlineSettings, and getWorkbookOptions through it,
     * return null.
     */
    ShapeCollection getOutlineSettings() {
        if (this.outlineSettings == null) {
            this.outlineSettings = new ShapeCollection(this);
        }

        return this.outlineSettings;
    }

    @Override
    public Sheet get(int index) {
        return (Sheet) this.items.get(index);
    }

    ShapeCollection peekOutlineSettings() {
        return this.outlineSettings;
    }

    /**
     * Returns the first sheet whose name matches under Names.same, or null. Unlike
     * getSheetNameIndex, it needs no cached map and sees renames at once.
     */
    public Sheet findSheetByName(String name) {
        for (int index = 0; index < this.items.size(); ++index) {
            Sheet sheet = (Sheet) this.items.get(index);
            if (Names.same(sheet.getName(), name)) {
                return sheet;
            }
        }

        return null;
    }

    /**
     * The constructor already makes this table, so it is recreated only if something set it to
     * null.
     */
    SharedEntryTable getHiddenSheets() {
        if (this.hiddenSheets == null) {
            this.hiddenSheets = new SharedEntryTable(this);
        }

        return this.hiddenSheets;
    }

    public int getActiveSheetIndex() {
        return this.activeSheetIndex;
    }

    PivotFieldCollection peekPivotCaches() {
        return this.pivotCaches;
    }

    public PrintOptions getPrintOptions() {
        if (this.printOptions == null) {
            this.printOptions = new PrintOptions();
        }

        return this.printOptions;
    }

    public FieldList getPrintSetup() {
        if (this.printSetup == null) {
            this.printSetup = new FieldList(this);
        }

        return this.printSetup;
    }

    StylePool getStylePool() {
        if (this.stylePool == null) {
            this.stylePool = new StylePool();
        }

        return this.stylePool;
    }

    /**
     * Returns the shared entry table, not the sheet list; the sheets are this object's own items.
     */
    public SharedEntryTable getSheets() {
        return this.sheets;
    }

    /**
     * A linear scan by sheet id, which is separate from the list position. Returns null when no
     * sheet has that id.
     */
    Sheet findSheetById(int sheetId) {
        Iterator sheetIterator = this.iterator();

        Sheet sheet;
        do {
            if (!sheetIterator.hasNext()) {
                return null;
            }

            sheet = (Sheet) sheetIterator.next();
        } while (sheet.getSheetId() != sheetId);

        return sheet;
    }

    public ShiftTracker getWindowViews() {
        return this.windowViews;
    }

    // The options of the save under way (writeWorkbook); a writer stops once they are cancelled.
    private SaveOptions saveOptions;

    /**
     * Throws only while writeWorkbook's options are still held and have been marked cancelled.
     * Between saves, or before the first one, it does nothing.
     */
    void checkCancelled() {
        if (this.saveOptions != null && this.saveOptions.cancelled) {
            throw new IllegalStateException("The save was cancelled.");
        }
    }

    /**
     * Checks and prepares the workbook for saving, and returns the style remapper from the frame
     * analysis. It returns null when the save was already cancelled or the cell table is empty.
     * The options stay in saveOptions so checkCancelled can stop later steps. Throws
     * CellShiftException code 10 when no sheet is visible or a type 2 sheet has no chart.
     */
    StyleRemapper writeWorkbook(SaveOptions options) {
        this.saveOptions = options;
        if (options.cancelled) {
            return null;
        } else {
            StyleRemapper remapper = null;
            int firstVisible = -1;

            int index;
            for (index = 0; index < this.getCount(); ++index) {
                // Only the first visible sheet is remembered, but the loop keeps going so every
                // sheet gets the chart check.
                if (this.get(index).isVisible() && firstVisible == -1) {
                    firstVisible = index;
                }

                if (this.get(index).getSheetType() == 2 && this.get(index).getCharts().getCount() == 0) {
                    throw new CellShiftException(10, "A chart sheet must contain a chart.");
                }
            }

            if (firstVisible == -1) {
                throw new CellShiftException(10, "A workbook must contain at least a visible worksheet");
            } else {
                // A hidden active sheet is replaced by the first visible one. Going through
                // selectSheet also resets every sheet's selected flag.
                if (!this.get(this.getActiveSheetIndex()).isVisible()) {
                    this.selectSheet(firstVisible);
                }

                // Clamps only from above; with 3 sheets, a selectedTab of 5 becomes 2.
                if (this.selectedTab >= this.getCount()) {
                    this.selectedTab = this.getCount() - 1;
                }

                // Searches forward first, then backward if nothing visible follows. A visible
                // sheet exists and it is not selectedTab, so one of the two scans finds it. For
                // example, with sheets 0 to 3, only sheet 1 visible and selectedTab 3, the forward
                // scan stops at 4 and the backward scan stops at 1.
                if (!this.get(this.selectedTab).isVisible()) {
                    for (index = this.selectedTab + 1; index < this.getCount() && !this.get(index).isVisible(); ++index) {
                        ;
                    }

                    if (index >= this.getCount()) {
                        for (index = this.selectedTab - 1; index >= 0 && !this.get(index).isVisible(); --index) {
                            ;
                        }
                    }

                    this.selectedTab = index;
                }

                // With no styles, font collection, format interning and frame analysis are all
                // skipped, and remapper stays null.
                if (!this.cellTable.isEmpty()) {
                    this.prepareWrite(options);
                    remapper = (new FrameAnalyzer(this.owner, options)).computeFrames();
                }

                if (options.isFullWrite()) {
                    this.windowViews.prepareFull();
                } else {
                    this.windowViews.prepareDefault();
                }

                // A shared workbook whose revision header is missing or empty gets a default
                // header for zoom values 6 to 10 and 16. Other values leave it alone.
                if (this.getOwner().getViewSettings().isShared() && (this.vbaProject == null || this.vbaProject.getCount() == 0)) {
                    switch (options.getZoom()) {
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 16:
                            this.getOrCreateVbaProject().createDefault();
                            break;
                        default:
                            break;
                    }
                }

                // Per-sheet work done on every save. Formula relinking and range coalescing run as
                // the options ask, then regions are refreshed, pending formula events are flushed
                // and conditional rules are normalized.
                Iterator sheetIterator = this.iterator();

                while (sheetIterator.hasNext()) {
                    Sheet sheet = (Sheet) sheetIterator.next();
                    if (options.relinkFormulas()) {
                        sheet.getCellData().formulas.relink(this);
                    }

                    if (options.coalesceRegions()) {
                        Iterator ruleIterator = sheet.getConditionalRules().iterator();

                        while (ruleIterator.hasNext()) {
                            RegionOps.coalesce(((ConditionalRule) ruleIterator.next()).ranges);
                        }

                        Iterator formatIterator = sheet.getConditionalFormats().iterator();

                        while (formatIterator.hasNext()) {
                            RegionOps.coalesce(((ConditionalFormatting) formatIterator.next()).ranges);
                        }
                    }

                    sheet.getCellRegions().refresh();
                    FormulaEvents events = sheet.formulaEvents;
                    if (events != null) {
                        events.flush();
                    }

                    if (sheet.getConditionalRules() != null) {
                        sheet.getConditionalRules().normalize();
                    }
                }

                return remapper;
            }
        }
    }

    public Object getUserData() {
        return this.userData;
    }

    void updateCalcModeOnSheets(byte mode) {
        for (int index = this.getCount() - 1; index > -1; --index) {
            ((Sheet) this.items.get(index)).getCellData().calcState.setMode(mode);
        }

    }

    /**
     * When the owner is neither shared nor valid, the field is returned as it is, which may be
     * null. Otherwise the header is made once. With an OLE root, a cached Revision Log stream is
     * read, and the Revision Log and User Names entries are removed from the storage. Without a
     * root, a default header is made.
     */
    public RevisionHeader getVbaProject() throws Exception {
        if (!this.owner.getViewSettings().isShared() && !this.owner.isValid()) {
            return this.vbaProject;
        } else {
            if (this.vbaProject == null) {
                this.vbaProject = new RevisionHeader(this.owner);
                if (this.oleRoot != null) {
                    CompoundFile root = this.oleRoot;
                    ByteBufferStream revisionLog = root.getStorage().getCachedEntry("Revision Log");
                    if (revisionLog != null) {
                        root.getStorage().removeEntry("Revision Log");
                        root.getStorage().removeEntry("User Names");
                        // A log of 2 bytes or fewer is removed from the storage but not read.
                        if (revisionLog.length() > 2L) {
                            (new RevisionLogReader(new BinaryStreamReader(revisionLog), this)).read();
                        }
                    }

                    this.getOleRoot().getStorage().getCachedEntry("Revision Log");
                } else {
                    this.vbaProject.createDefault();
                }
            }

            return this.vbaProject;
        }
    }

    void setSourceObject(Object sourceObject) {
        this.sourceObject = sourceObject;
    }

    public PivotFieldCollection getPivotCaches() {
        if (this.pivotCaches == null) {
            this.pivotCaches = new PivotFieldCollection(this);
        }

        return this.pivotCaches;
    }

    void setFilePath(String path) {
        this.workbookPath = path;
    }

    public ItemList17 getDataValidations() {
        if (this.dataValidations == null) {
            this.dataValidations = new ItemList17(this);
        }

        return this.dataValidations;
    }

    void setDocProperties(VbaProject properties) {
        this.docProperties = properties;
    }

    /**
     * Besides keeping the engine, it hands the engine to each sheet's worksheet as its style
     * table, so the workbook and its sheets use the same object. compactCellStyles installs its
     * pool this way.
     */
    void setRecalcEngine(RangeListener engine) {
        this.recalcEngine = engine;

        for (int index = this.getCount() - 1; index > -1; --index) {
            ((Sheet) this.items.get(index)).getWorksheet().setStyleTable(engine);
        }

    }

    /**
     * Searches from the end, so when two entries share an index the later one wins. An unknown
     * index gives an empty string here, while findExternalName gives null.
     */
    String getExternalNameText(int nameIndex) {
        for (int index = this.externalNames.size() - 1; index >= 0; --index) {
            Utf8Constant constant = (Utf8Constant) this.externalNames.get(index);
            if (nameIndex == constant.getIndex()) {
                return constant.getText();
            }
        }

        return "";
    }

    void setCellTable(SheetStyles cellTable) {
        this.cellTable = cellTable;
    }

    boolean isWindowProtected() {
        return this.windowProtected;
    }

    void setNameTable(NameTable nameTable) {
        this.nameTable = nameTable;
    }

    String getWorkbookName() {
        return this.workbookName;
    }

    void setGlobalNameTable(ScopedNameTable nameTable) {
        this.globalNameTable = nameTable;
    }

    Utf8Constant findExternalName(int nameIndex) {
        for (int index = this.externalNames.size() - 1; index >= 0; --index) {
            Utf8Constant constant = (Utf8Constant) this.externalNames.get(index);
            if (nameIndex == constant.getIndex()) {
                return constant;
            }
        }

        return null;
    }

    void setOleRoot(CompoundFile oleRoot) {
        this.oleRoot = oleRoot;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    void setWindowProtected(boolean windowProtected) {
        this.windowProtected = windowProtected;
    }

    void setSelectedTab(int selectedTab) {
        this.selectedTab = selectedTab;
    }

    /**
     * Finds or adds a defined name on the first internal book of the name table, and returns {link
     * index, position of the name in that book}. With create false, a missing book or name gives
     * null. When no internal book exists, a new entry of type 2 holding only this name is
     * appended. Its link is then added using the new record's index masked to 16 bits. Both
     * branches use 65534 as the first and last sheet of the link.
     */
    int[] findOrAddDefinedName(String name, boolean create) {
        NameTable table = this.getNameTable();
        ObjectEntry entry = null;
        int entryIndex = -1;

        for (int index = 0; index < table.getCount(); ++index) {
            ObjectEntry candidate = table.getRecord(index);
            if (candidate.isInternal()) {
                entry = candidate;
                entryIndex = index;
                break;
            }
        }

        int linkIndex;
        int nameIndex = -1;
        if (entry != null) {
            linkIndex = this.getLinkTable().indexOfRef(entryIndex, 65534, 65534);

            for (int index = 0; index < entry.getNames().size(); ++index) {
                FormulaToken3 token = (FormulaToken3) entry.getNames().get(index);
                // Only the first token whose formula matches under Names.same is taken.
                if (Names.same(token.getFormula(), name)) {
                    nameIndex = index;
                    break;
                }
            }

            if (nameIndex == -1) {
                if (!create) {
                    return null;
                }

                FormulaToken3 newToken = new FormulaToken3(entry);
                newToken.setFormulaWithFlag(name, false);
                BlobBuffer.add(entry.getNames(), newToken);
                // The new token was appended, so its position is the last index of the list.
                nameIndex = entry.getNames().size() - 1;
            }
        } else {
            if (!create) {
                return null;
            }

            ObjectEntry newEntry = new ObjectEntry();
            newEntry.setType(2);
            FormulaToken3 newToken = new FormulaToken3(newEntry);
            newToken.setFormulaWithFlag(name, false);
            BlobBuffer.add(newEntry.getNames(), newToken);
            this.getNameTable().addRecord(newEntry);
            linkIndex = this.getLinkTable().addEntry(this.getNameTable().getCount() - 1 & 0xffff, 65534, 65534);
            nameIndex = 0;
        }

        return new int[]{linkIndex, nameIndex};
    }

    boolean hasFlagBit1() {
        return (this.flags & 255 & 1) != 0;
    }

    /**
     * Read from the system properties on the first call and kept afterwards.
     */
    String getDefaultFontName() {
        if (this.defaultFontName == null) {
            this.defaultFontName = SystemProperties.getDefaultFontName();
        }

        return this.defaultFontName;
    }

    boolean hasFlagBit2() {
        return (this.flags & 255 & 2) != 0;
    }

    void resetSheetState() {
        for (int index = this.getCount() - 1; index > -1; --index) {
            ((Sheet) this.items.get(index)).getCellData().calcState.reset();
        }

    }

    SequenceList peekPictureTable() {
        return this.pictureTable;
    }

    void refreshViews() {
        for (int index = 0; index < this.windowViews.getCount(); ++index) {
            this.windowViews.get(index).refresh();
        }

    }

    SequenceList getPictureTable() {
        if (this.pictureTable == null) {
            this.pictureTable = new SequenceList();
        }

        return this.pictureTable;
    }

    void setActiveSheetIndex(int index) {
        this.activeSheetIndex = index;
    }

    /**
     * Releases the expressions of every window view, and of every name token in books that are not
     * detached, going from the last book and name down.
     */
    void releaseResources() {
        for (int index = 0; index < this.windowViews.getCount(); ++index) {
            this.windowViews.get(index).expression.release();
        }

        if (this.nameTable != null) {
            for (int index = this.nameTable.getCount() - 1; index > -1; --index) {
                ObjectEntry entry = this.nameTable.getRecord(index);
                if (!entry.isDetached()) {
                    ArrayList names = entry.getNames();

                    for (int nameIndex = names.size() - 1; nameIndex > -1; --nameIndex) {
                        ((FormulaToken3) names.get(nameIndex)).expression.release();
                    }
                }
            }
        }

    }

    Palette getRecalcOptions() {
        return this.owner.getViewSettings().getPalette();
    }

    /**
     * Appends a sheet with the next default name from RangeUtil and returns its index. With 65535
     * or more sheets already present, it throws CellShiftException code 10. The new sheet's own
     * link range (this book, sheet to sheet) is registered, and the name index is dropped because
     * it no longer covers every sheet.
     */
    public int addCleanSheet() {
        if (this.getCount() >= '\uffff') {
            throw new CellShiftException(10, "Too much worksheet objects.");
        } else {
            Sheet sheet = new Sheet(this);
            sheet.initName(RangeUtil.nextSheetName(this));
            BlobBuffer.add(this.items, sheet);
            int sheetIndex = this.items.size() - 1;
            this.sheetNameIndex = null;
            int tab = this.ownBookIndex;
            this.linkTable.getOrAddXti(tab, sheetIndex, sheetIndex);
            return sheetIndex;
        }
    }

    Workbook getOwner() {
        return this.owner;
    }

    /**
     * Empties only the sheet list and the count. The link table, name index and styles stay,
     * unlike in resetWorkbook.
     */
    @Override
    public void clear() {
        this.items.clear();
        this.sheetCount = 0;
    }

    /**
     * setName runs after addCleanSheet has already dropped the name index, so the index is dropped
     * again to forget the default name.
     */
    public Sheet createNamedSheet(String name) {
        int sheetIndex = this.addCleanSheet();
        this.get(sheetIndex).setName(name);
        this.sheetNameIndex = null;
        return this.get(sheetIndex);
    }

    /**
     * Counts how often cells of type 4 use each style index of the engine, lets the pool build a
     * mapping from old to new indexes, rewrites the cells that move, then installs the pool on the
     * workbook and every sheet. When the engine allows lookups it is used as the pool itself.
     * Otherwise a new RefCountedPool is remapped from it.
     */
    void compactCellStyles() {
        RefCountedPool pool;
        if (this.recalcEngine.isLookupEnabled()) {
            pool = (RefCountedPool) this.recalcEngine;
        } else {
            pool = new RefCountedPool();
        }

        // One counter per engine index, with a type 4 cell's value taken as such an index. For
        // example, three cells holding 2 make usage[2] equal 3.
        int styleCount = this.recalcEngine.count();
        int[] usage = new int[styleCount];

        for (int sheetIndex = this.getCount() - 1; sheetIndex > -1; --sheetIndex) {
            AbstractTableGroup group = this.get(sheetIndex).getWorksheet().getRowStore();
            if (group.size() >= 1) {
                IntIterator rowIterator = group.getFullRange();

                while (true) {
                    int rowKey = rowIterator.nextIndex();
                    if (rowKey < 0) {
                        break;
                    }

                    CellSheet row = group.getRow(rowKey);
                    if (row.size() > 0) {
                        IntIterator cellIterator = row.cellKeys();

                        while (true) {
                            int cellKey = cellIterator.nextIndex();
                            if (cellKey < 0) {
                                break;
                            }

                            if (row.getType(cellKey) == 4) {
                                ++usage[(Integer) row.getValue(cellKey)];
                            }
                        }
                    }
                }
            }
        }

        int[] mapping = new int[styleCount];
        // remap's return is taken as the number of cells to rewrite. When it is 0, no cell is
        // touched.
        int remaining = pool.remap(usage, mapping, this.recalcEngine);
        if (remaining > 0) {
            // Rewrites the style index of every type 4 cell whose index was moved by the remap.
            for (int sheetIndex = this.getCount() - 1; sheetIndex > -1; --sheetIndex) {
                AbstractTableGroup group = this.get(sheetIndex).getWorksheet().getRowStore();
                IntIterator rowIterator = group.getFullRange();

                rows:
                while (true) {
                    int rowKey = rowIterator.nextIndex();
                    if (rowKey < 0) {
                        break;
                    }

                    CellSheet row = group.getRow(rowKey);
                    // Rows reported as shared are counted above but are not rewritten here.
                    if (row.size() > 0 && !row.isShared()) {
                        IntIterator cellIterator = row.cellKeys();

                        while (true) {
                            int cellKey = cellIterator.nextIndex();
                            if (cellKey >= 0) {
                                if (row.getType(cellKey) != 4) {
                                    continue;
                                }

                                int styleIndex = (Integer) row.getValue(cellKey);
                                // Cells whose index maps to itself are left as they are and do not
                                // count against remaining.
                                if (styleIndex == mapping[styleIndex]) {
                                    continue;
                                }

                                row.setValue(cellKey, mapping[styleIndex]);
                                if (--remaining != 0) {
                                    continue;
                                }
                            }

                            // Reached when the row has no more cells or remaining just reached
                            // zero. Reaching zero ends the rows of the current sheet; otherwise
                            // the next row is taken.
                            if (remaining == 0) {
                                break rows;
                            }

                            break;
                        }
                    }
                }
            }
        }

        // Installed even when no cell changed, and it reaches every sheet through setRecalcEngine.
        this.setRecalcEngine(pool);
    }

    /**
     * Unlike getVbaProject, this neither reads a revision log nor calls createDefault.
     */
    RevisionHeader getOrCreateVbaProject() {
        if (this.vbaProject == null) {
            this.vbaProject = new RevisionHeader(this.owner);
        }

        return this.vbaProject;
    }

    RefTable getLinkTable() {
        return this.linkTable;
    }

    ItemList16 getColorPalette() {
        return this.colorPalette;
    }

    /**
     * Clears sheets, styles, fonts, format strings, palette and book records, and starts a new
     * link table and format cache. ownBookIndex and externalNameCount keep their values, so format
     * indexes continue from the old count.
     */
    void resetWorkbook() {
        this.sheetCount = 0;
        this.sheetCursor = 0;
        this.formatCache = new StreamSection();
        this.hiddenSheet = null;
        this.items.clear();
        this.sheetNameIndex = null;
        this.linkTable = new RefTable();
        this.clearCollections();
        this.nameTable.clear();
        this.outlineSettings = null;
    }

    /**
     * An out-of-range index changes neither the active sheet nor the tab, and it deselects every
     * sheet. In range, the tab moves to the first visible sheet at or after index - 5. For
     * example, selecting 7 with sheets 2 and 3 hidden makes it 4. For indexes below 5 the tab
     * stays as it was, and if no visible sheet follows, it stays at index - 5.
     */
    public void selectSheet(int index) {
        if (index >= 0 && index < this.getCount()) {
            this.activeSheetIndex = index;
            int first = index - 5;
            if (first >= 0) {
                this.selectedTab = first;

                for (; first < this.getCount(); ++first) {
                    if (this.get(first).isVisible()) {
                        this.selectedTab = first;
                        break;
                    }
                }
            }
        }

        // Exactly the sheet at index ends up selected, and every other sheet is cleared.
        for (int sheetIndex = 0; sheetIndex < this.getCount(); ++sheetIndex) {
            Sheet sheet = this.get(sheetIndex);
            if (index != sheetIndex) {
                sheet.setSelected(false);
            } else {
                sheet.setSelected(true);
            }
        }

    }

    String getFilePath() {
        return this.workbookPath;
    }

    /**
     * Stores the area as the user data, replacing any object given through setUserData.
     */
    public void setWindowRect(int firstRow, int lastRow, int firstColumn, int lastColumn) {
        CellArea area = new CellArea();
        area.firstRow = firstRow;
        area.lastRow = lastRow;
        area.firstColumn = firstColumn;
        area.lastColumn = lastColumn;
        this.userData = area;
    }

    int indexOfRecord(WorkbookCellStyle style) {
        return this.cellTable.indexOf(style);
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }

    SheetStyles getCellTable() {
        return this.cellTable;
    }

    // The style table under the name its page-setup and layout callers use.
    SheetStyles getStyles() {
        return this.cellTable;
    }

    void setWorkbookName(String name) {
        this.workbookName = name;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    LineStyle getFilterState() {
        if (this.filterState == null) {
            this.filterState = new LineStyle();
        }

        return this.filterState;
    }

    int getOwnBookIndex() {
        return this.ownBookIndex;
    }

    /**
     * Both filter tests are false until getFilterState has made the state. This one ignores
     * hasJoins, while isFilterActiveStrict also counts it.
     */
    boolean isFilterActive() {
        return this.filterState != null && (this.filterState.hasCaps || this.filterState.hasDashes);
    }

    NameTable getNameTable() {
        return this.nameTable;
    }

    boolean isFilterActiveStrict() {
        return this.filterState != null && (this.filterState.hasCaps || this.filterState.hasDashes || this.filterState.hasJoins);
    }

    /**
     * Makes style the workbook default, and ignores a null style. Style 0 becomes a copy with
     * every attribute bit set, all 12 mask bits on and cell format off, and font 0 follows that
     * copy's font. Slot 15 gets the style itself when it is a cell format, else a cell-format copy
     * with an empty mask. Widths are then remeasured, which throws if the new font size is 0.
     */
    void addSheetRecord(WorkbookCellStyle style) {
        if (style != null) {
            style.attach(this);
            WorkbookCellStyle baseStyle = this.cellTable.getStyle(0);
            baseStyle.copyFrom(style);
            this.formulaStack.setItemAt(0, baseStyle.getFont());
            baseStyle.setCellFormat(false);
            baseStyle.setAttributeBits((byte) -1);
            baseStyle.attributeMask = 4095;
            this.hiddenSheet = style;
            if (!style.isCellFormat()) {
                this.hiddenSheet = new WorkbookCellStyle(this);
                this.hiddenSheet.copyFrom(style);
                this.hiddenSheet.attributeMask = 0;
                this.hiddenSheet.setCellFormat(true);
            }

            this.cellTable.setStyle(15, this.hiddenSheet);
            this.recalcDefaultCharWidth();
        }
    }

    int getExternalNameCount() {
        return this.externalNameCount;
    }

    VbaProject getDocProperties() {
        return this.docProperties;
    }

    void setFlagBit1(boolean value) {
        this.flags = (byte) (value ? this.flags | 1 : this.flags & 0xfe);
    }

    CellIndex getCellIndex() {
        return this.cellIndex;
    }

    FilterCacheList peekSlicerCaches() {
        return this.slicerCaches;
    }

    /**
     * Unlike createNamedSheet, this uses initName and returns the index rather than the sheet.
     */
    int addNamedSheetIndex(String name) {
        int sheetIndex = this.addCleanSheet();
        this.get(sheetIndex).initName(name);
        this.sheetNameIndex = null;
        return sheetIndex;
    }

    StreamSection getFormatCache() {
        return this.formatCache;
    }

    FilterCacheList getSlicerCaches() {
        if (this.slicerCaches == null) {
            this.slicerCaches = new FilterCacheList(this);
        }

        return this.slicerCaches;
    }

    Object getSourceObject() {
        return this.sourceObject;
    }

    WorkbookFontList getFormulaStack() {
        return this.formulaStack;
    }

    SlicerStyleRegistry getPictureManager() {
        if (this.pictureManager == null) {
            this.pictureManager = new SlicerStyleRegistry(this);
        }

        return this.pictureManager;
    }

    /**
     * Sets up the parts picked by bits of parts: 1 adds this book's name entry and sets
     * ownBookIndex to 0; 16 adds default styles; 32 measures font 0; 2 adds a selected Sheet1.
     * Other bits are ignored, so 65535 turns on all four, while 3 gives a name entry and a sheet
     * but no styles. Styles come before measuring, since measuring reads font 0.
     */
    void initialize(int parts) {
        boolean addNameEntry = (parts & 1) != 0;
        boolean addDefaultStyles = (parts & 16) != 0;
        boolean measureFont = (parts & 32) != 0;
        boolean addFirstSheet = (parts & 2) != 0;
        if (addNameEntry) {
            ObjectEntry entry = new ObjectEntry(1);
            this.nameTable.addRecord(entry);
            this.ownBookIndex = 0;
        }

        if (addDefaultStyles) {
            ((HwWorkbook) this.cellTable).addDefaultStyles();
        }

        if (measureFont) {
            this.recalcDefaultCharWidth();
        }

        // The link range for sheet 0 uses ownBookIndex, which bit 1 has set to 0.
        if (addFirstSheet) {
            // Added straight to items, bypassing addCleanSheet's sheet-count cap, default-name
            // lookup and name-index reset.
            Sheet sheet = new Sheet(this, "Sheet1");
            sheet.setSelected(true);
            BlobBuffer.add(this.items, sheet);
            this.linkTable.getOrAddXti(this.ownBookIndex, 0, 0);
        } else {
            this.sheetCount = 0;
        }

    }

    ArrayList getExternalNames() {
        return this.externalNames;
    }

    /**
     * The global table uses scope 0 and the local one scope 1; each is made on first use.
     */
    ScopedNameTable getGlobalNameTable() {
        if (this.globalNameTable == null) {
            this.globalNameTable = new ScopedNameTable(this, 0);
        }

        return this.globalNameTable;
    }

    void setFlagBit2(boolean value) {
        this.flags = (byte) (value ? this.flags | 2 : this.flags & 0xfd);
    }

    ScopedNameTable peekGlobalNameTable() {
        return this.globalNameTable;
    }

    /**
     * Returns the index of text, adding it when no entry matches under StringCodec.sameText. Only
     * the low 16 bits of the count are tested. A count of 0 is raised to 176 and then incremented
     * to give 177, while a count of 200 gives 201.
     */
    int findOrAddExternalName(String text) {
        for (int index = 0; index < this.externalNames.size(); ++index) {
            Utf8Constant constant = (Utf8Constant) this.externalNames.get(index);
            if (StringCodec.sameText(text, constant.getText())) {
                return constant.getIndex();
            }
        }

        if ((this.externalNameCount & 0xffff) < 176) {
            this.externalNameCount = 176;
        }

        ++this.externalNameCount;
        Utf8Constant constant = new Utf8Constant();
        constant.setTextAndIndex(text, this.externalNameCount);
        BlobBuffer.add(this.externalNames, constant);
        return this.externalNameCount;
    }

    ScopedNameTable getLocalNameTable() {
        if (this.localNameTable == null) {
            this.localNameTable = new ScopedNameTable(this, 1);
        }

        return this.localNameTable;
    }

    TextEncoder getCommentStore() {
        if (this.commentStore == null) {
            this.commentStore = new TextEncoder(this);
        }

        return this.commentStore;
    }

    ScopedNameTable peekLocalNameTable() {
        return this.localNameTable;
    }

    void setOwnBookIndex(int ownBookIndex) {
        this.ownBookIndex = ownBookIndex;
    }

    int getSelectedTab() {
        return this.selectedTab;
    }

    /**
     * Made on first use and set up for slot 15. addSheetRecord replaces it.
     */
    WorkbookCellStyle getHiddenSheet() {
        if (this.hiddenSheet == null) {
            this.hiddenSheet = new WorkbookCellStyle(this);
            this.hiddenSheet.init(this, 15);
        }

        return this.hiddenSheet;
    }

    PrintOptions peekPrintOptions() {
        return this.printOptions;
    }

    FieldList peekPrintSetup() {
        return this.printSetup;
    }

    /**
     * Built once from the current sheets. The key is the name upper-cased in the default locale,
     * and the value is {sheet index, link index of that sheet in this book}. Names that are equal
     * after upper-casing share one key, and the later sheet wins. The map stays until a
     * sheet-changing method sets it back to null.
     */
    HashMap getSheetNameIndex() {
        if (this.sheetNameIndex == null) {
            this.sheetNameIndex = new HashMap();

            for (int index = 0; index < this.getCount(); ++index) {
                int linkIndex = this.linkTable.indexOfRef(this.ownBookIndex, index, index);
                int[] entry = new int[]{index, linkIndex};
                this.sheetNameIndex.put(this.get(index).getName().toUpperCase(), entry);
            }
        }

        return this.sheetNameIndex;
    }


    ViewSettings getViewSettings() {
        return this.owner.getViewSettings();
    }

    SheetStyles getStyleTable() {
        return this.cellTable;
    }

    /**
     * Index of a style of another workbook in this one's table, adding a copy when no style here
     * looks the same.
     */
    int importStyle(WorkbookCellStyle style) {
        // The copy is marked as a cell format before appendRecord decides its index.
        WorkbookCellStyle copy = new WorkbookCellStyle(this);
        copy.copyFrom(style);
        copy.setCellFormat(true);
        return ((HwWorkbook) this.cellTable).appendRecord(copy);
    }

    // Sets the workbook up as initialize does, for the parts a loader asks for.
    void setDefaultStyle(int parts) {
        this.initialize(parts);
    }

    // The sheet-reference table under the names its formula callers use.
    RefTable getRefTable() {
        return this.linkTable;
    }

    RefTable getExternRefTable() {
        return this.linkTable;
    }

    ShiftTracker getNames() {
        return this.windowViews;
    }

    // Index of this workbook's own book in its name table, the book formulas refer to as theirs.
    int currentSheet() {
        return this.ownBookIndex;
    }

    int getOwnSheetIndex() {
        return this.ownBookIndex;
    }

    // The books formulas refer to: this one and the external ones.
    NameTable getExternLinks() {
        return this.nameTable;
    }

    Workbook getSettings() {
        return this.owner;
    }

    RefTable getReferenceTable() {
        return this.linkTable;
    }

    /** The theme colours of the workbook; an empty scheme until a theme is read. */
    ColorScheme getThemeColors() {
        // A missing scheme is created on the owner's view settings, so everything reading those
        // settings sees the same scheme afterwards.
        ViewSettings settings = this.owner.getViewSettings();
        if (settings.getColorScheme() == null) {
            settings.setColorScheme(new ColorScheme());
        }
        return settings.getColorScheme();
    }

    /** The workbook's fonts (font 0 is the default font). */
    WorkbookFontList getFonts() {
        return this.getFormulaStack();
    }

    /** The width of the default font's character, in pixels, that column widths are counted in. */
    int getDefaultWidth() {
        return this.getDefaultCharWidth();
    }

    // The number the last embedded object of the workbook was given; the next one takes the next.
    int objectCounter;

    /** How many external book records the workbook keeps (the records of its name table). */
    int getExternCount() {
        // Counts every book record, including this workbook's own record when initialize added it.
        return this.getNameTable().getCount();
    }

    // The workbook's own drawing properties (its option table), made on first use.
    private PropertyTable properties;

    PropertyTable getProperties() {
        if (this.properties == null) {
            this.properties = new PropertyTable(this);
        }
        return this.properties;
    }

    int getActiveIndex() {
        return this.getActiveSheetIndex();
    }

    // The workbook's drawing group: the shape-id blocks and shared pictures of all its drawings.
    private ShapeContext drawingContext;

    ShapeContext getDrawingContext() {
        if (this.drawingContext == null) {
            this.drawingContext = new ShapeContext();
        }
        return this.drawingContext;
    }

    // The workbook serves its own text services: the number formats chart texts are shown with.
    Workbook3 getTextServices() {
        return this;
    }

    private FormatSpec stringTable;

    /** The number formats of the workbook, in its date system (1900 or 1904). */
    FormatSpec getStringTable() {
        if (this.stringTable == null) {
            this.stringTable = new FormatSpec();
        }
        // The date system is copied in on every call, so a later switch to or from 1904 shows in
        // the next result.
        this.stringTable.set1904(this.getViewSettings().isDate1904());
        return this.stringTable;
    }

    /**
     * The number format code the workbook keeps under format id (its number format list), else
     * the built-in code of that number; null when neither names one.
     */
    String getFormatAt(int id) {
        // Kept format strings take precedence over built-in codes with the same id. The fallback
        // comes from a new FormatSpec, without the 1904 setting that getStringTable applies.
        for (int i = 0; i < this.externalNames.size(); i++) {
            Utf8Constant format = (Utf8Constant) this.externalNames.get(i);
            if (format.getIndex() == id) {
                return format.getText();
            }
        }
        return new FormatSpec().getFormatCode(id);
    }

    /** What the workbook knows of its file: its name and format (this book answers both). */
    Workbook3 getFileInfo() {
        return this;
    }

    /** The file name of the workbook's path, without folders; empty when it has none. */
    String getFileName() {
        return app.util.SheetNameUtil.toSheetName(this.getFilePath());
    }

    /** True when the workbook keeps the XML (xlsx family) formula form. */
    boolean isXlsx() {
        return this.owner.isSingleMode();
    }

    // The differential styles (getHiddenSheets, which conditional format rules index), as the
    // list the binary style reader appends them to in file order.
    java.util.ArrayList getStyleRecords() {
        return this.getHiddenSheets().items;
    }

    /**
     * The workbook's pivot caches, whose data sources hear of rows inserted or removed on a
     * sheet; null while the workbook has none.
     */
    ShapeCollection getWorkbookOptions() {
        return this.peekOutlineSettings();
    }

    /** Writes stored formula tokens as formula text at the workbook (a chart series' name). */
    ParseContext getFormulaFormatter() {
        return new ParseContext(this.owner, 0);
    }

    /** The options shapes are drawn with (inheritsLineWidth): this workbook's. */
    Workbook3 getStyleOptions() {
        return this;
    }

    /**
     * Whether a shape without a line width of its own takes the one of its style reference: in
     * the XML form (mode 1), where shapes carry style references to the theme.
     */
    boolean inheritsLineWidth() {
        return this.owner.isSingleMode();
    }

    /** The protection of the workbook's structure and windows: flag bits (1 structure, 2 windows) and the password hash. */
    static class Protection {
        int flags;
        int passwordHash;

        int getFlags() {
            return this.flags;
        }
    }

    /**
     * One protection object for the life of the workbook; its fields are changed in place.
     */
    private final Protection protection = new Protection();

    Protection getProtection() {
        return this.protection;
    }

    /**
     * Any set flag bit counts as protected; a password hash alone does not.
     */
    boolean isProtected() {
        return this.protection.flags != 0;
    }

    /** One custom XML part of the workbook: its part name, content type and bytes. */
    static class CustomPart {
        String partName;
        String contentType;
        byte[] data;

        String getPartName() {
            return this.partName;
        }
    }

    /** The workbook's custom XML parts, which ink shapes name by their 1-based index. */
    static class PartRegistry {
        private final java.util.ArrayList<CustomPart> parts = new java.util.ArrayList<CustomPart>();

        java.util.List<CustomPart> getPartList() {
            return this.parts;
        }

        /** The index of the part named partName (of that content type when one is given), -1 when there is none. */
        int findIndex(String partName, String contentType) {
            // Returns the 0-based list position. Parts without a name never match, and a null
            // contentType matches any type.
            for (int i = 0; i < this.parts.size(); i++) {
                CustomPart part = this.parts.get(i);
                if (part.partName != null && part.partName.equals(partName)
                        && (contentType == null || contentType.equals(part.contentType))) {
                    return i;
                }
            }
            return -1;
        }
    }

    private final PartRegistry partRegistry = new PartRegistry();

    PartRegistry getPartRegistry() {
        return this.partRegistry;
    }

    /**
     * Brings the workbook's pending calculation up to date (nothing when it is suspended or has
     * already run), before values that depend on it are read.
     */
    void recalculate() {
        // The owner does the work; no field of this workbook is changed here.
        this.owner.applyPendingChanges();
    }

    /** The chart drawing whose wrapping picks the chart layout (ChartLayoutPass.process, for a chart's label position 0); none is set. */
    SheetContext2 chartGroup;

    SheetContext2 getChartGroup() {
        return chartGroup;
    }
}
