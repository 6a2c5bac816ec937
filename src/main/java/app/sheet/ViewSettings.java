package app.sheet;

/**
 * Workbook-wide settings: the colour palette, calculation state, protection password, the
 * workbook window, and the limits of the file format the workbook was loaded from.
 */
public class ViewSettings {
    private Workbook owner;
    private Palette palette;
    private ColorScheme colorScheme;

    // Set once the pending formula changes have been applied; cleared by an edit.
    boolean calculated;
    boolean autoEvaluate = true;
    boolean dirty;
    boolean saving;
    boolean strict;
    boolean readOnly;
    String password;
    int viewMode;
    private boolean calcSuspended;
    // Whether links to other workbooks are kept up to date (workbookPr's updateLinks other than "never").
    boolean updateLinks = true;
    private boolean recalcEnabled = true;
    private boolean shared;
    private boolean signed;
    private int signatureState;
    private boolean checkLength = true;
    private boolean revisionsEnabled;
    private int codePage = 1252;

    // The workbook window, in twips, and the share of its width given to the sheet tabs (1/1000).
    private int windowX;
    private int windowY;
    private int windowWidth = 16384;
    private int windowHeight = 8192;
    private int tabRatio = 600;
    private boolean hidden;
    private boolean iconic;
    private boolean horizontalScrollVisible = true;
    private boolean verticalScrollVisible = true;
    private boolean tabsVisible = true;
    private boolean autoFilterDateGroupingOff;

    public ViewSettings(Workbook owner) {
        this.owner = owner;
        this.palette = new Palette();
    }

    Workbook getOwner() {
        return this.owner;
    }

    Palette getPalette() {
        return this.palette;
    }

    ColorScheme getColorScheme() {
        return this.colorScheme;
    }

    void setColorScheme(ColorScheme colorScheme) {
        this.colorScheme = colorScheme;
    }

    boolean isUpdateLinks() {
        return updateLinks;
    }

    public boolean isCalcSuspended() {
        return this.calcSuspended;
    }

    public void setCalcSuspended(boolean suspended) {
        this.calcSuspended = suspended;
    }

    boolean isRecalcEnabled() {
        return this.recalcEnabled;
    }

    void setRecalcEnabled(boolean enabled) {
        this.recalcEnabled = enabled;
    }

    public boolean isShared() {
        return this.shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    void setSigned(boolean signed) {
        this.signed = signed;
    }

    boolean isSigned() {
        return this.signed;
    }

    void setSignatureState(int state) {
        this.signatureState = state;
    }

    String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    boolean isCheckLength() {
        return this.checkLength;
    }

    // The shared workbook keeps a revision log.
    boolean isEnabled() {
        return this.revisionsEnabled;
    }

    int getCodePage() {
        return this.codePage;
    }

    void setCodePage(int codePage) {
        this.codePage = codePage;
    }

    // Last row and column index the workbook's file format can hold (.xls: 65535 / 255).
    int getMaxRow() {
        return this.owner.getZoomLevel() == 5 ? 65535 : 1048575;
    }

    int getMaxColumn() {
        return this.owner.getZoomLevel() == 5 ? 255 : 16383;
    }

    int getWindowX() {
        return this.windowX;
    }

    int getWindowY() {
        return this.windowY;
    }

    int getWindowWidth() {
        return this.windowWidth;
    }

    int getWindowHeight() {
        return this.windowHeight;
    }

    int getTabRatio() {
        return this.tabRatio;
    }

    boolean isHidden() {
        return this.hidden;
    }

    boolean isIconic() {
        return this.iconic;
    }

    boolean isHorizontalScrollVisible() {
        return this.horizontalScrollVisible;
    }

    boolean isVerticalScrollVisible() {
        return this.verticalScrollVisible;
    }

    boolean isTabsVisible() {
        return this.tabsVisible;
    }

    boolean isTabBarVisible() {
        return this.tabsVisible;
    }

    boolean isAutoFilterDateGroupingOff() {
        return this.autoFilterDateGroupingOff;
    }

    // The trace state of a formula evaluation running on this workbook.
    ViewState viewState = new ViewState();
    // True when dates count from 1904-01-01 (the Mac date system) instead of 1900.
    boolean date1904;
    // Iterative calculation stops once no result changes by more than this.
    double maxChange = 0.001;

    boolean isDate1904() {
        return this.date1904;
    }

    double getThresholds() {
        return this.maxChange;
    }

    // The encoding text files (csv) are read and written in (UTF-8 until a loader's TextSettings set it).
    private Charsets charset = Charsets.getDefault();

    void setConfig(Charsets charset) {
        this.charset = charset;
    }

    Charsets getCharset() {
        return charset;
    }

    // The culture numbers and dates are read and written in; the running thread's by default.
    private Culture locale = Culture.current();

    Culture getLocale() {
        return this.locale;
    }

    // The separators of the workbook's culture.
    DecimalSymbols getNumberFormat() {
        return new DecimalSymbols(this.locale.getLocale());
    }

    // A loader that read no styles leaves the default palette and the given colour scheme.
    void clearStyle(ColorScheme scheme) {
        this.palette = new Palette();
        this.colorScheme = scheme;
    }

    // How the sheets store their cells: 1 builds the growable store, other values the simple one.
    private int storageMode = CellConstants.useMemoryPerformance;

    /** Settings of a workbook being loaded: the cell storage follows the load options. */
    public ViewSettings(Workbook owner, CellStyle2 options, LookupTable sheetFilter) {
        this(owner);
        this.storageMode = options.getRotation();
    }

    int getStorageMode() {
        return this.storageMode;
    }

    // The structured-reference keywords localized formulas are written with.
    private TableKeywords tableKeywords = new TableKeywords();

    TableKeywords getTableKeywords() {
        return this.tableKeywords;
    }

    /** The paper new pages get: Letter (1) where the culture prints on it, else A4 (9). */
    int getDefaultPaperSize() {
        String country = this.locale.getLocale().getCountry();
        return "US".equals(country) || "CA".equals(country) ? 1 : 9;
    }

    // The 16-byte salt an encrypted file was saved with, kept to save it again; null for none.
    private byte[] keyData;

    byte[] getKeyData() {
        return this.keyData;
    }

    /**
     * How shapes are drawn on screen and pages; the converters copy it into each shape's fill and
     * line state.
     */
    int renderMode;

    int getRenderMode() {
        return this.renderMode;
    }

    // The page layout callback of the export in progress (the PDF options' layout), if any.
    RecordVisitor customLayout;

    /** The name of the font the workbook's text defaults to. */
    String getDefaultName() {
        return this.owner.getSheets().getDefaultFontName();
    }

    // Names are normalised by the workbook's culture (PtgFactory).
    Culture getNormalizer() {
        return this.locale;
    }

    /** The workbook's number formats (date system, locale, separators) that cell entries are read with. */
    FormatSpec getFormatSpec() {
        return this.owner.getSheets().getStringTable();
    }

    // The file-sharing settings the binary workbook part writes; null when the workbook has none.
    DocumentProps docProps;

    // Applies the pending formula changes, so what is written next reads calculated cells.
    void flush() {
        this.owner.applyPendingChanges();
    }

    // The pending formula changes are to be applied again (as after an edit).
    void invalidate() {
        this.calculated = false;
    }

    /** The parsers of typed values under these settings: the settings give them (getValueParser). */
    ViewSettings getParsers() {
        return this;
    }

    /** A parser of dates and times typed in this culture's order (a conditional rule's date text). */
    SecondaryParser getValueParser() {
        FormatSpec spec = new FormatSpec();
        spec.setLocale(this.locale.getLocale());
        return new SecondaryParser(spec);
    }

    /** Supplies the bytes of linked files (a linked picture's path); null loads the path directly. */
    fileVisitor resolver;

    /** The workbook's theme colours, under the name the shape font code reads them by. */
    ColorScheme getTheme() {
        return getColorScheme();
    }
    // The workbook's preference slots (16, each 0 until set); the HTML loader sets slot 15 to 1.
    private java.util.ArrayList<Limits> preferences;

    java.util.List<Limits> getPreferences() {
        if (this.preferences == null) {
            this.preferences = new java.util.ArrayList<Limits>();
            for (int i = 0; i < 16; i++) {
                this.preferences.add(new Limits(0));
            }
        }
        return this.preferences;
    }

    // The picture the package keeps as its thumbnail; null while none was read.
    Thumbnail thumbnail;

    /** A thumbnail picture: its bytes, present when it holds any. */
    static class Thumbnail {
        byte[] data;

        boolean isPresent() {
            return this.data != null && this.data.length > 0;
        }
    }

    // Calculation settings as the .xls sheet records keep them (CALCMODE: 0 automatic, 1 automatic
    // but tables, 2 manual; CALCCOUNT, PRECISION, ITERATION, DELTA, SAVERECALC).
    int calcMode;
    int iterationCount = 100;
    boolean precisionAsDisplayed;
    boolean iterative;
    boolean saveCalcChain = true;

    int getCalcMode() {
        return this.calcMode;
    }

    int getIterationCount() {
        return this.iterationCount;
    }

    boolean isPrecisionAsDisplayed() {
        return this.precisionAsDisplayed;
    }

    boolean isIterative() {
        return this.iterative;
    }

    double getIterationDelta() {
        return this.maxChange;
    }

    boolean isSaveCalcChain() {
        return this.saveCalcChain;
    }
}
