package app.sheet;

/**
 * One rule of a conditional formatting: its type (0 cell value, 7 expression, ...), the one or
 * two formulas it tests, the differential style it applies (an index into the workbook's
 * differential styles, or its own style object while the workbook is built), its priority and
 * whether a true result stops the rules after it.
 */
public class ArrayValue {
    ConditionalFormatting owner;
    int type;
    WorkbookCellStyle style;
    private int styleIndex = -1;
    private short priority;
    private boolean stopIfTrue;
    private String firstFormula;
    private String secondFormula;
    private boolean localFormulas;
    private boolean r1c1Formulas;
    private boolean unparsed;

    ArrayValue(ConditionalFormatting owner) {
        this.owner = owner;
    }

    Workbook3 getWorkbook() {
        return this.owner.context.getWorkbook();
    }

    int getType() {
        return this.type;
    }

    void setType(int type) {
        this.type = type;
    }

    void setStyleIndex(int index) {
        this.styleIndex = index;
        this.style = null;
    }

    int getStyleIndex() {
        return this.styleIndex;
    }

    /**
     * The rule's own style, else the workbook's differential style at the rule's index.
     */
    WorkbookCellStyle getStyle() {
        if (this.style == null && this.styleIndex >= 0 && this.styleIndex < this.getWorkbook().getHiddenSheets().getCount()) {
            return this.getWorkbook().getHiddenSheets().get(this.styleIndex);
        }
        return this.style;
    }

    void setPriority(short priority) {
        this.priority = priority;
    }

    void setPriority(int priority) {
        this.priority = (short) priority;
    }

    short getPriority() {
        return this.priority;
    }

    void setBool(boolean stopIfTrue) {
        this.stopIfTrue = stopIfTrue;
    }

    // True when the rule's stop-if-true flag equals stop.
    boolean isMatching(boolean stop) {
        return this.stopIfTrue == stop;
    }

    /**
     * Sets both formulas (a null second formula is kept as none). local and r1c1 say how the
     * texts are written: in the user's locale, and in R1C1 style.
     */
    void setFormulas(String first, String second, boolean local, boolean r1c1) {
        this.firstFormula = first;
        this.secondFormula = second;
        this.localFormulas = local;
        this.r1c1Formulas = r1c1;
    }

    String getFirstFormula() {
        return this.firstFormula;
    }

    String getSecondFormula() {
        return this.secondFormula;
    }

    /**
     * Copies the rule. The style is copied into a new style of this rule's workbook, so the two
     * rules share nothing.
     */
    void copyFrom(ArrayValue source, CopyContext context) {
        this.type = source.type;
        this.priority = source.priority;
        this.stopIfTrue = source.stopIfTrue;
        this.firstFormula = source.firstFormula;
        this.secondFormula = source.secondFormula;
        this.localFormulas = source.localFormulas;
        this.r1c1Formulas = source.r1c1Formulas;
        WorkbookCellStyle sourceStyle = source.getStyle();
        if (sourceStyle != null) {
            this.style = new WorkbookCellStyle(this.getWorkbook());
            this.style.copyFrom(sourceStyle);
            this.styleIndex = -1;
        } else {
            this.style = null;
            this.styleIndex = source.styleIndex;
        }
    }

    // The rule's icon set (type 4), data bar (type 3) and color scale (type 2), each made with its
    // defaults on first use.
    private PercentBands percentBands;
    private DataBarFormat dataBar;
    private ColorScale colorScale;
    // The key that ties the rule to its extension part; made on first use.
    private String extensionKey;

    PercentBands getPercentBands() {
        if (this.percentBands == null) {
            this.percentBands = PercentBands.create(this);
        }
        return this.percentBands;
    }

    DataBarFormat getDataBar() {
        if (this.dataBar == null) {
            this.dataBar = new DataBarFormat(this);
        }
        return this.dataBar;
    }

    ColorScale getColorScale() {
        if (this.colorScale == null) {
            this.colorScale = ColorScale.create(this.getWorkbook().getOwner(), this);
        }
        return this.colorScale;
    }

    ArrayValue getInfo() {
        return this;
    }

    String getKey() {
        if (this.extensionKey == null) {
            this.extensionKey = "{" + java.util.UUID.randomUUID().toString().toUpperCase() + "}";
        }
        return this.extensionKey;
    }

    /**
     * Reads the rule's formulas at the cell context stands on (in the user's locale and R1C1
     * style when they were given so) and keeps them as the formula text of that cell; with
     * calculate each is also evaluated on stack. When a formula does not parse, both are kept as they are.
     */
    void compile(ExpressionReader stack, ParseContext context, boolean calculate) {
        this.unparsed = false;
        String first = compileFormula(this.firstFormula, stack, context, calculate);
        String second = compileFormula(this.secondFormula, stack, context, calculate);
        if (this.unparsed) {
            return;
        }
        this.firstFormula = first;
        this.secondFormula = second;
        this.localFormulas = false;
        this.r1c1Formulas = false;
    }

    private String compileFormula(String formula, ExpressionReader stack, ParseContext context, boolean calculate) {
        if (formula == null) {
            return null;
        }
        context.r1c1 = this.r1c1Formulas;
        context.localized = this.localFormulas;
        byte[] bytes = context.compile(formula);
        if (bytes == null) {
            this.unparsed = true;
            return formula;
        }
        context.r1c1 = false;
        context.localized = false;
        StringBuilder text = new StringBuilder();
        context.appendFormula(bytes, 0, -1, text);
        String result = formula.startsWith("=") ? text.toString() : text.substring(1);
        if (calculate && stack != null) {
            stack.evaluate(result, 0, -1);
        }
        return result;
    }

    // The rule's name, the value type a cell-value rule compares (a cell value type), the time
    // period a date rule picks (0 to 9), its above/below-average settings (made on first use) and
    // the two formula blobs as the binary records keep them (read back by setPrefixBytes and
    // setSecondBytes).
    private String label;
    private int valueType;
    private int timePeriod;
    private ViewOptions averageOptions;
    private byte[] firstBlob;
    private byte[] secondBlob;

    String name() {
        return this.label;
    }

    void setLabel(String label) {
        this.label = label;
    }

    int getValueType() {
        return this.valueType;
    }

    int subKind() {
        return this.timePeriod;
    }

    ViewOptions getOptions() {
        if (this.averageOptions == null) {
            this.averageOptions = new ViewOptions();
        }
        return this.averageOptions;
    }

    byte[] getFirstBlob() {
        return this.firstBlob;
    }

    byte[] getSecondBlob() {
        return this.secondBlob;
    }

    void setPrefixBytes(byte[] bytes) {
        this.firstBlob = bytes;
    }

    void setSecondBytes(byte[] bytes) {
        this.secondBlob = bytes;
    }

    /** The rule's key (getKey) as the 16 GUID bytes the binary records carry. */
    Dimension getGuid() {
        return new Dimension(this.getKey());
    }

    /** Sets the rule's colour scale, as a binary sheet's conditional-format reader reads it. */
    void addExtended(ColorScale colorScale) {
        this.colorScale = colorScale;
    }

    /** Sets the rule's key from the 16 GUID bytes of its binary extension record (getGuid's inverse). */
    void setGuid(Dimension guid) {
        this.extensionKey = "{" + guid.toString().toUpperCase() + "}";
    }

    /**
     * Keeps the parameter of the rule's template as a binary record gives it: the operator of a
     * cell-value rule, else the template's sub kind (text operator, date period, deviation count).
     */
    void setParameter(boolean operator, int parameter) {
        if (operator) {
            this.valueType = parameter;
        } else {
            this.timePeriod = parameter;
        }
    }

    /** Sets the rule's data bar, as a binary sheet's conditional-format reader reads it. */
    void setDataBar(DataBarFormat dataBar) {
        this.dataBar = dataBar;
    }

    /** Sets the rule's icon set, as a binary sheet's conditional-format reader reads it. */
    void setIconSet(PercentBands iconSet) {
        this.percentBands = iconSet;
    }
}
