package app.sheet;

/**
 * An axis of a chart as the workbook holds it: the fill behind it and its three line formats
 * (the axis line, then the major and the minor gridlines), each made on first use, and the
 * display units its value labels are shown in (0 none, 1 hundreds, 2 thousands, 5 millions,
 * 8 billions, 9 trillions; NumberUnitsAxis labels them). ShapeStyle kinds 0 to 2 read these.
 */
class Painter {
    private Chart model;
    private FillFormat fillFormat;
    private Track firstTrack;
    private Track secondTrack;
    private Track thirdTrack;
    private int displayUnit;
    private boolean unitsEnabled;

    Painter(Chart model) {
        this.model = model;
    }

    /** The chart the axis belongs to. */
    Chart getChart() {
        return model;
    }

    /**
     * Where the axis sits, which turns its title's offsets: 0 the category axis, 1 the secondary
     * category axis, 2 the secondary value axis, 3 the value axis.
     */
    int getPlacement() {
        return model.getAxisPlacement(this);
    }

    Chart getModel() {
        return this.model;
    }

    FillFormat getFillFormat() {
        return this.fillFormat;
    }

    FillFormat getOrCreateFillFormat() {
        if (this.fillFormat == null) {
            this.fillFormat = new FillFormat(this.model, this);
        }
        return this.fillFormat;
    }

    /** The axis line. */
    Track getFirstTrack() {
        return this.firstTrack;
    }

    Track getOrCreateFirstTrack() {
        if (this.firstTrack == null) {
            this.firstTrack = new Track(this.model, this);
        }
        return this.firstTrack;
    }

    /** The major gridlines. */
    Track getSecondTrack() {
        return this.secondTrack;
    }

    Track getOrCreateSecondTrack() {
        if (this.secondTrack == null) {
            this.secondTrack = new Track(this.model, this);
        }
        return this.secondTrack;
    }

    /** The minor gridlines. */
    Track getThirdTrack() {
        return this.thirdTrack;
    }

    Track getOrCreateThirdTrack() {
        if (this.thirdTrack == null) {
            this.thirdTrack = new Track(this.model, this);
        }
        return this.thirdTrack;
    }

    int getDisplayUnit() {
        return this.displayUnit;
    }

    /** Whether the display-units label is shown. */
    boolean isUnitsEnabled() {
        return this.unitsEnabled;
    }

    void setUnitsEnabled(boolean enabled) {
        this.unitsEnabled = enabled;
    }

    // What the .xls chart writer (ChartAxesWriter) writes of the axis besides the above: the display
    // units label (null without one), the tick label alignment kind (0 until set) and whether it
    // is automatic, whether the axis was deleted, and the future records kept from reading the
    // axis (each a whole record, then one record body and its continuations).
    NumberUnitsAxis unitsLabel;
    int labelAlign;
    boolean labelsInverted;
    boolean removed;
    java.util.ArrayList dataRecords;
    byte[] miscData;
    java.util.ArrayList extraRecords;
    /** The font bases of the display units label (null without one). */
    AxisFontSpec fontSpec;

    NumberUnitsAxis getHoldInfo() {
        return unitsLabel;
    }

    AxisFontSpec getSpec() {
        return fontSpec;
    }

    int getStyle() {
        return labelAlign;
    }

    boolean isInverted() {
        return labelsInverted;
    }

    boolean isRemoved() {
        return removed;
    }

    /** The axis kind a title links to: 0 category, 1 value, 2 series. */
    int getAlign() {
        int placement = getPlacement();
        return model.peekThirdAxis() == this ? 2 : placement == 2 || placement == 3 ? 1 : 0;
    }

    /** Whether the axis is shown; a hidden axis keeps its settings. */
    private boolean visible = true;

    boolean isVisible() {
        return this.visible;
    }

    void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** Where the crossing axis meets this one, as the file codes it (0 automatic). */
    private int crosses;

    int getCrosses() {
        return this.crosses;
    }

    void setCrosses(int crosses) {
        this.crosses = crosses;
    }

    /**
     * The axis scaling as the file gives it, which the chart record writer stores: minimum and
     * maximum (a Double, or a DateValue on a date axis), major and minor unit, each automatic
     * until given; the value where the crossing axis meets it (getCrosses 2); log scale and
     * reversed order.
     */
    private Object minimum;
    private Object maximum;
    private double majorUnit;
    private double minorUnit;
    private boolean minimumAuto = true;
    private boolean maximumAuto = true;
    private boolean majorUnitAuto = true;
    private boolean minorUnitAuto = true;
    private double crossesValue;
    private boolean logScale;
    private boolean reversed;

    Object getMinimum() {
        return this.minimum;
    }

    Object getMaximum() {
        return this.maximum;
    }

    double getMajorUnit() {
        return this.majorUnit;
    }

    double getMinorUnit() {
        return this.minorUnit;
    }

    boolean isMinimumAuto() {
        return this.minimumAuto;
    }

    boolean isMaximumAuto() {
        return this.maximumAuto;
    }

    boolean isMajorUnitAuto() {
        return this.majorUnitAuto;
    }

    boolean isMinorUnitAuto() {
        return this.minorUnitAuto;
    }

    double getCrossesValue() {
        return this.crossesValue;
    }

    boolean isLogScale() {
        return this.logScale;
    }

    boolean isReversed() {
        return this.reversed;
    }

    /** Takes over another axis's settings: visibility, crossing, display units, fill and lines. */
    void copyFrom(Painter source, CopyContext context) {
        this.visible = source.visible;
        this.crosses = source.crosses;
        this.displayUnit = source.displayUnit;
        this.unitsEnabled = source.unitsEnabled;
        if (source.fillFormat == null) {
            this.fillFormat = null;
        } else {
            this.getOrCreateFillFormat().copyFrom(source.fillFormat, context);
        }
        this.firstTrack = copyTrack(source.firstTrack, this.firstTrack);
        this.secondTrack = copyTrack(source.secondTrack, this.secondTrack);
        this.thirdTrack = copyTrack(source.thirdTrack, this.thirdTrack);
    }

    private Track copyTrack(Track source, Track target) {
        if (source == null) {
            return null;
        }
        if (target == null) {
            target = new Track(this.model, this);
        }
        target.copyFrom(source);
        return target;
    }

    /**
     * The axis's tick marks (0 cross, 1 inside, 2 none, 3 outside), the place of its tick labels
     * (0 high, 1 low, 2 next to the axis, 3 none) and their text settings (null until set), as
     * TrackInfoEncoder writes them; the workbook readers don't set them, so Excel's defaults hold.
     */
    private int majorTickMark = 3;
    private int minorTickMark = 2;
    private int tickLabelPosition = 2;
    private Stop stop;

    int getMajorTickMark() {
        return this.majorTickMark;
    }

    int getMinorTickMark() {
        return this.minorTickMark;
    }

    int getTickLabelPosition() {
        return this.tickLabelPosition;
    }

    Stop getStop() {
        return this.stop;
    }

    /** The axis title (a SubChart of type 4); null until it is made. */
    private SubChart title;

    /**
     * The laid-out scale ChartLayoutPass copies back (ElementMetrics): the crossing value; the
     * minimum, maximum, major and minor unit, each while the axis keeps it automatic (flags A to
     * D); a date axis's base, major and minor time units (0 days, 1 months, 2 years); the number
     * format of its labels and their opacity.
     */
    private int baseUnit;
    private int majorTimeUnit;
    private int minorTimeUnit;
    private int formatCode;
    private int alpha;
    /** The display-units label's text; the readers make none. */
    private SubChart unitsTitle;

    void setRotation(double value) {
        this.crossesValue = value;
    }

    void setAlignmentValue(double value) {
        this.crossesValue = value;
    }

    boolean isFlagA() {
        return this.minimumAuto;
    }

    boolean isFlagB() {
        return this.maximumAuto;
    }

    boolean isFlagC() {
        return this.majorUnitAuto;
    }

    boolean isFlagD() {
        return this.minorUnitAuto;
    }

    /** How the crossing is given (getCrosses); 0, automatic, takes the laid-out crossing value (flag E). */
    int getFlagMode() {
        return this.crosses;
    }

    boolean isFlagE() {
        return this.crosses == 0;
    }

    void setLineWidth(double value) {
        this.minimum = Double.valueOf(value);
    }

    void setSpacingX(double value) {
        this.maximum = Double.valueOf(value);
    }

    void setSpacingY(double value) {
        this.majorUnit = value;
    }

    void setSpacingZ(double value) {
        this.minorUnit = value;
    }

    void setStyleCode(int code) {
        this.baseUnit = code;
    }

    void setDirectionCode(int code) {
        this.majorTimeUnit = code;
    }

    void setMirrorCode(int code) {
        this.minorTimeUnit = code;
    }

    void setFormatCode(int code) {
        this.formatCode = code;
    }

    void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    SubChart getSubChart() {
        return this.title;
    }

    SubChart getOrCreateSubChart() {
        if (this.title == null) {
            this.title = new SubChart(this);
        }
        return this.title;
    }

    SubChart getFrameTarget() {
        return this.title;
    }

    SubChart getEnd() {
        return this.unitsTitle;
    }

    SubChart getOverlayTarget() {
        if (this.unitsTitle == null) {
            this.unitsTitle = new SubChart(this);
        }
        return this.unitsTitle;
    }
}
