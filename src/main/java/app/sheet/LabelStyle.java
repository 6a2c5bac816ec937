/*
 * Holds the label options for a chart item: the ChartOptions setters store plain values in fields,
 * and the getters and helpers read them back, often mixing several flags into one answer. The
 * Brush made in the constructor supplies the font and an owner; getSizeHint, needsQuoting and
 * needsEscape find the sheet the same way, from a SheetContext owner or from a ChartPoint's parent
 * group. The bounds, points and angle fields are package-visible and are not set anywhere in this
 * class. Release runs once: dispose also disposes the brush and child items and then unregisters,
 * while finalize only marks the object disposed.
 */
package app.sheet;

import app.sheet.StringUtil;
import geom2.FloatPoint;
import geom2.Rect;
import app.text.FontList;

class LabelStyle implements ChartOptions {
    /**
     * setTitle maps a separator to a length code by its position in this list, so reordering the
     * entries changes the stored codes.
     */
    private static final FontList SEPARATORS = new FontList(", ", ". ", "; ", " ", "\n");
    private boolean decimal;
    private boolean disposed = false;
    private boolean editable;
    private boolean enabled;
    boolean dirtyFlag = false;
    double scale = 0.0d;
    private boolean grouping;
    private boolean flagged;
    Rect frameBounds = null;
    Rect labelBounds = null;
    Rect textBounds = null;
    private String formatCode = "";
    FloatPoint center = FloatPoint.origin();
    FloatPoint anchor = FloatPoint.origin();
    FloatPoint offset = FloatPoint.origin();
    /** The pie leader line from the label edge (start) to the point beside it (end); empty when none. */
    FloatPoint leaderStart = FloatPoint.empty();
    FloatPoint leaderEnd = FloatPoint.empty();
    /** Set once the leader was laid out for the label's final place. */
    boolean leaderAdjusted = false;
    /** The label's place before manual offsets, and the place it was first given. */
    Rect baseLabelBounds = null;
    Rect originalLabelBounds = null;
    private boolean reversed = false;
    private boolean rounded = true;
    private boolean root = true;
    private boolean scientific = false;
    private boolean strikeThrough = false;
    private String separator = "";
    private int sequence = 0;
    private boolean interactive = false;
    private Brush brush = null;
    private TextFragmentList children = new TextFragmentList();
    private int opacity = 0;
    private int variant;
    private int length = 0;
    private int decimalPlaces = 1;
    private int maxDigits = 1;
    private int minDigits = 0;
    private int count = 0;
    private String name = null;
    private ShapeSet styleData;
    /**
     * Angle in radians, read by getDirectionCode, isInRangeA and isInRangeB.
     */
    double angle;

    /**
     * The brush is built from the constructor arguments and is the only source of owner and font.
     * decimalPlaces and maxDigits start at 1, and every other counter starts at 0.
     */
    LabelStyle(Widget widget, Object obj, int i) {
        this.brush = new Brush(widget, obj, i);
        this.decimal = false;
        this.grouping = false;
        this.editable = false;
        this.enabled = false;
        this.strikeThrough = false;
        this.scientific = false;
        this.count = 0;
        this.length = 0;
        this.minDigits = 0;
        this.decimalPlaces = 1;
        this.maxDigits = 1;
        this.name = null;
        this.children = new TextFragmentList();
    }

    @Override // app.sheet.ChartOptions
    public ShapeSet getAxis() {
        // Created lazily on first call, and the same instance is returned afterwards.
        if (this.styleData == null) {
            this.styleData = new ShapeSet();
        }
        return this.styleData;
    }

    @Override // app.sheet.ChartOptions
    public TextFragmentList getPalette() {
        return this.children;
    }

    int getSizeHint() {
        SheetContext sheet = null;
        if (this.brush.getOwner() instanceof SheetContext) {
            sheet = (SheetContext) this.brush.getOwner();
        } else if (this.brush.getOwner() instanceof ChartPoint) {
            sheet = ((ChartPoint) this.brush.getOwner()).getParentGroup().getContext();
        }
        // Falls back to 27 when no sheet is found or its data is hidden; otherwise the width comes
        // from the font.
        return (sheet == null || sheet.isDataHidden()) ? 27 : computeColumnWidth();
    }

    @Override // app.sheet.ChartOptions
    public void setTitle(String str) {
        // A null or empty title only resets the length code to 0 and leaves the stored separator
        // as it was.
        if (str == null || "".equals(str)) {
            setMaxLength(0);
        } else {
            // Codes by position: ", " gives 2, ". " gives 4, "; " gives 3, " " gives 1, "\n" gives
            // 5, and any other result gives 6. For example, "; " stores 3.
            int index = SEPARATORS.indexOf(str);
            if (index == 0) {
                setMaxLength(2);
            } else if (index == 1) {
                setMaxLength(4);
            } else if (index == 2) {
                setMaxLength(3);
            } else if (index == 3) {
                setMaxLength(1);
            } else if (index == 4) {
                setMaxLength(5);
            } else {
                setMaxLength(6);
            }
            int maxLength = str.length();
            // The stored text is cut to 255 characters, while the length code is chosen from the
            // full string.
            if (maxLength > 255) {
                maxLength = 255;
            }
            this.separator = str.substring(0, maxLength);
        }
    }

    @Override // app.sheet.ChartOptions
    public Brush getData() {
        return this.brush;
    }

    @Override // app.sheet.ChartOptions
    public String getName() {
        return this.name;
    }

    public boolean isNameBlank() {
        return ArrayUtil.isBlank(getName());
    }

    @Override // app.sheet.ChartOptions
    public String getSubtitle() {
        // Drops the plus sign after an exponent mark, so "0.00E+00" becomes "0.00E00". "E+" is
        // checked before "e+", and a match at position 0 is not treated as found, so a code
        // starting with "E+" is returned unchanged.
        if (this.formatCode.indexOf("E+") > 0) {
            return StringUtil.replace(this.formatCode, "E+", "E");
        }
        return this.formatCode.indexOf("e+") > 0 ? StringUtil.replace(this.formatCode, "e+", "e") : this.formatCode;
    }

    public boolean isRoot() {
        return this.root;
    }

    public boolean isGroupingEnabled() {
        return this.grouping;
    }

    public boolean isDecimal() {
        return this.decimal;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isScientific() {
        return this.scientific;
    }

    public boolean isStrikeThrough() {
        return this.strikeThrough;
    }

    public boolean isEditable() {
        return this.editable;
    }

    public boolean isFlagged() {
        return this.flagged;
    }

    public String getSeparator() {
        String str;
        // The stored separator is used only while the length code is non-zero and the text is
        // non-empty, so setTitle(null) makes the default apply again.
        if (getLength() != 0 && (str = this.separator) != null && !"".equals(str)) {
            return this.separator;
        }
        int typeCode = getReader().getTypeCode();
        // The default is a newline only for type codes 35 or 44 with grouping and enabled set and
        // with decimal and strikeThrough clear; in all other cases it is ", ".
        return ((typeCode == 35 || typeCode == 44) && isGroupingEnabled() && isEnabled() && !isDecimal() && !isStrikeThrough()) ? "\n" : ", ";
    }

    public int getDecimalPlaces() {
        return this.decimalPlaces;
    }

    public int getMaxDigits() {
        return this.maxDigits;
    }

    public int getLength() {
        return this.length;
    }

    @Override // app.sheet.ChartOptions
    public int getCount() {
        // The stored count counts only while the brush is both linked and attached; otherwise the
        // fixed value 9 is returned.
        if (this.brush.isLinked() && this.brush.isAttached()) {
            return this.count;
        }
        return 9;
    }

    boolean hasChildren() {
        return this.children.getCount() > 0;
    }

    boolean hasContent() {
        // True for a non-empty name or any one of the five format flags; the editable and root
        // flags do not count.
        if (getName() != null && getName().length() > 0) {
            return true;
        }
        if (isScientific() || isGroupingEnabled() || isEnabled() || isDecimal() || isStrikeThrough()) {
            return true;
        }
        return false;
    }

    boolean needsQuoting() {
        // Quoting needs the decimal flag with neither grouping nor strikeThrough set.
        if (!isDecimal()) {
            return false;
        }
        if (isGroupingEnabled()) {
            return false;
        }
        if (isStrikeThrough()) {
            return false;
        }
        SheetContext sheet = null;
        if (this.brush.getOwner() instanceof SheetContext) {
            sheet = (SheetContext) this.brush.getOwner();
        } else if (this.brush.getOwner() instanceof ChartPoint) {
            sheet = ((ChartPoint) this.brush.getOwner()).getParentGroup().getContext();
        }
        // A chart-kind sheet with enabled set suppresses quoting.
        if (sheet != null && sheet.isChartKind() && isEnabled()) {
            return false;
        }
        // Without a sheet the answer is true. With a sheet, it is false only when the sheet is in
        // record state and scientific is set.
        return sheet == null || !sheet.isRecordState() || !isScientific();
    }

    boolean needsEscape() {
        // True for a non-empty name, or for the decimal, grouping or strikeThrough flags, before
        // any sheet is looked up.
        if (getName() != null && !"".equals(getName())) {
            return true;
        }
        if (isDecimal() || isGroupingEnabled() || isStrikeThrough()) {
            return true;
        }
        SheetContext sheet = null;
        if (this.brush.getOwner() instanceof SheetContext) {
            sheet = (SheetContext) this.brush.getOwner();
        } else if (this.brush.getOwner() instanceof ChartPoint) {
            sheet = ((ChartPoint) this.brush.getOwner()).getParentGroup().getContext();
        }
        if (sheet != null && sheet.isChartKind() && isEnabled()) {
            return true;
        }
        // Otherwise scientific alone counts only on a sheet in record state; with no sheet found
        // the result is false.
        return sheet != null && sheet.isRecordState() && isScientific();
    }

    int getDigitCount() {
        if (getReader().getFont() != null) {
            // The font height rounded, or 0 when the brush has no font.
            return ArrayUtil.round(getReader().getFont().getHeight());
        }
        return 0;
    }

    // Maps the angle (in radians) to one of eight 45-degree sectors.
    int getDirectionCode() {
        // Each sector is a half-open range [low, high) in degrees. Code 2 covers [-22.5, 22.5) and
        // also [-360, -337.5), and code 1 covers [22.5, 67.5) and [-337.5, -292.5). Codes 3 to 7
        // each step down 45 degrees from -22.5 to -247.5. Anything else, including 67.5 and above,
        // [-292.5, -247.5) and below -360, gives 8. For example, -π/2 is -90 degrees, which gives
        // 4.
        double degrees = this.angle * 180.0d / 3.141592653589793d;
        if ((degrees < -292.5d && degrees >= -337.5d) || (degrees < 67.5d && degrees >= 22.5d)) {
            return 1;
        }
        if ((degrees < -337.5d && degrees >= -360.0d) || (degrees < 22.5d && degrees >= -22.5d)) {
            return 2;
        }
        if (degrees < -22.5d && degrees >= -67.5d) {
            return 3;
        }
        if (degrees < -67.5d && degrees >= -112.5d) {
            return 4;
        }
        if (degrees < -112.5d && degrees >= -157.5d) {
            return 5;
        }
        if (degrees < -157.5d && degrees >= -202.5d) {
            return 6;
        }
        if (degrees < -202.5d && degrees >= -247.5d) {
            return 7;
        }
        return 8;
    }

    boolean isInRangeA() {
        double d = this.angle;
        // Open range between -3π/2 and -π/2; for example, an angle of -π is inside it.
        return d > -4.71238898038469d && d < -1.5707963267948966d;
    }

    boolean isInRangeB() {
        double d = this.angle;
        // True inside the open range (-π, 0.008697830681563268) or anywhere below
        // -6.274487476498023.
        return (d < 0.008697830681563268d && d > -3.141592653589793d) || d < -6.274487476498023d;
    }

    public int getMinDigits() {
        return this.minDigits;
    }

    Brush getReader() {
        return this.brush;
    }

    private int computeColumnWidth() {
        if (getReader().getFont() != null) {
            // Small fonts of size 6 or less use the wider factor. For example, height 20 at size
            // 10 gives 9.3 before rounding, and a result under 3 is raised to 3. Without a font
            // the width is 0.
            float factor = getReader().getFont().getSize() <= 6.0f ? 0.6f : 0.465f;
            int width = ArrayUtil.round(getReader().getFont().getHeight() * factor);
            if (width < 3) {
                return 3;
            }
            return width;
        }
        return 0;
    }

    protected void release(boolean z) {
        // The disposed flag makes any later call a no-op, even when that call passes true.
        if (!this.disposed) {
            // Only an explicit release(true) disposes the brush and the non-null child items;
            // finalize passes false, so it touches neither.
            if (z) {
                Brush brush = this.brush;
                if (brush != null) {
                    brush.dispose();
                }
                if (this.children != null) {
                    for (int i = 0; i < this.children.getCount(); i++) {
                        ChartItem chartItem = (ChartItem) this.children.get(i);
                        if (chartItem != null) {
                            chartItem.dispose();
                        }
                    }
                }
            }
            this.disposed = true;
        }
    }

    @Override // app.sheet.ChartOptions
    public void dispose() {
        release(true);
        // Unregisters after releasing, so the registry entry outlives the brush and child
        // disposal.
        Registry.unregister(this);
    }

    @Override
    protected void finalize() throws Exception {
        release(false);
    }

    @Override // app.sheet.ChartOptions
    public void setWidth(int i) {
        this.count = i;
    }

    @Override // app.sheet.ChartOptions
    public void setHeight(int i) {
        // Kept as the horizontal alignment code.
        this.variant = i;
    }

    @Override // app.sheet.ChartOptions
    public void setMargin(int i) {
        // setMargin, setPadding and setStrokeWidth fill minDigits, maxDigits and decimalPlaces, in
        // that order.
        this.minDigits = i;
    }

    @Override // app.sheet.ChartOptions
    public void setPadding(int i) {
        this.maxDigits = i;
    }

    @Override // app.sheet.ChartOptions
    public void setStrokeWidth(int i) {
        this.decimalPlaces = i;
    }

    public void setMaxLength(int i) {
        this.length = i;
    }

    @Override // app.sheet.ChartOptions
    public void setShowGrid(boolean z) {
        // setShowGrid, setShowLabels, setShowAxis, setSmooth, setStacked and setAnimated set the
        // grouping, editable, enabled, decimal, scientific and strikeThrough flags, which drive
        // getSeparator, hasContent, needsQuoting and needsEscape.
        this.grouping = z;
    }

    @Override // app.sheet.ChartOptions
    public void setShowLabels(boolean z) {
        this.editable = z;
    }

    @Override // app.sheet.ChartOptions
    public void setShowAxis(boolean z) {
        this.enabled = z;
    }

    @Override // app.sheet.ChartOptions
    public void setSmooth(boolean z) {
        this.decimal = z;
    }

    @Override // app.sheet.ChartOptions
    public void setStacked(boolean z) {
        this.scientific = z;
    }

    @Override // app.sheet.ChartOptions
    public void setAnimated(boolean z) {
        this.strikeThrough = z;
    }

    @Override // app.sheet.ChartOptions
    public void setInteractive(boolean z) {
        this.interactive = z;
    }

    @Override // app.sheet.ChartOptions
    public void setOpacity(int i) {
        this.opacity = i;
    }

    @Override // app.sheet.ChartOptions
    public void setRadius(int i) {
        this.sequence = i;
    }

    @Override // app.sheet.ChartOptions
    public void setLabel(String str) {
        // getSubtitle calls indexOf on this value, so it must not be null.
        this.formatCode = str;
    }

    @Override // app.sheet.ChartOptions
    public void setReversed(boolean z) {
        this.reversed = z;
    }

    @Override // app.sheet.ChartOptions
    public void setFooter(String str) {
        // Becomes the name that hasContent, needsEscape and isNameBlank test.
        this.name = str;
    }

    @Override // app.sheet.ChartOptions
    public void setRounded(boolean z) {
        this.rounded = z;
    }

    @Override // app.sheet.ChartOptions
    public void setLogScale(boolean z) {
        // Read back by isRoot.
        this.root = z;
    }

    /** The text rotation in degrees, kept by setOpacity. */
    int getRotation() {
        return this.opacity;
    }

    /** The horizontal text alignment code, kept by setHeight. */
    int getHorizontalAlignment() {
        return this.variant;
    }

    /** The vertical text alignment code, kept by setRadius. */
    int getVerticalAlignment() {
        return this.sequence;
    }

    /** True once the label was moved by a manual offset from its computed place. */
    boolean hasOffset() {
        return this.offset != null && !this.offset.isZero();
    }

    /** The label options can still be drawn with: until they are disposed. */
    boolean isReady() {
        return !this.disposed;
    }

    /** Whether the label keeps a fixed width, so its frame grows by the margin at the sides too (ChartLayoutPass); none set it. */
    boolean widthFixed;

    boolean isWidthFixed() {
        return widthFixed;
    }
}
