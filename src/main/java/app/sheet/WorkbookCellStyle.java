package app.sheet;

/**
 * A cell style of a workbook: font, borders, fill, alignment, protection and number format.
 * attributeMask holds one bit per attribute group the style sets (bit numbers as read by isSet);
 * a style made on a workbook starts with no bit set, so a parent or the default style 15 supplies
 * the rest. Colours are ColorDefinition values: setBorder and the fill setters take a colour type (2 is
 * ARGB, 4 a theme index), the value and a tint.
 */
public class WorkbookCellStyle {
    // Border codes of setBorder to the border types of SlotSet: 0 bottom, 1 vertical, 2
    // horizontal, 3 left, 4 right, 5 top, 7 diagonal down, 8 diagonal up (6 is unused).
    private static final int[] BORDER_TYPES = {8, 64, 128, 1, 2, 4, 0, 16, 32};
    // Line style names in the order of their codes (0 is none).
    private static final String[] LINE_STYLES = {"none", "thin", "medium", "dashed", "dotted", "thick",
            "double", "hair", "mediumDashed", "dashDot", "mediumDashDot", "dashDotDot",
            "mediumDashDotDot", "slantDashDot"};

    // Bits of attributeMask for the font (11 any, 12 charset, 13 name, 14 underline, 16 colour,
    // 17 size, 18 bold, 20 italic) and for the alignment group (31).
    private static final long FONT_BITS = (1L << 11) | (1L << 12) | (1L << 13) | (1L << 14) | (1L << 16)
            | (1L << 17) | (1L << 18) | (1L << 20);
    private static final long ALIGNMENT_BIT = 1L << 31;

    private Workbook3 workbook;
    private ColorInfo font;
    private SlotSet borders;
    private WorkbookCellStyle parent;

    ColorDefinition foregroundColor = new ColorDefinition(false);
    ColorDefinition backgroundColor = new ColorDefinition(false);
    ColorDefinition fromColor;
    ColorDefinition toColor;
    ColorDefinition fontColor = new ColorDefinition(false);
    ColorDefinition lineColor = new ColorDefinition(false);

    long attributeMask;
    int formatIndex;
    int parentId;
    int styleIndex;
    int kind;
    int id;
    int level;
    int endIndex;
    int sheetIndex;

    private byte attributeBits;
    private byte flags;
    private boolean cellFormat = true;
    private boolean defaultStyle;
    private boolean marked;
    private boolean dirty;
    private String name;
    private String format;

    private int fillPattern;
    private int fillMode;
    private boolean gradient;
    private int gradientStyle;
    private int gradientVariant;

    private int alignment;
    private int verticalAlign = 2;
    private int rotation;
    private int indent;
    private boolean wrapped;
    private boolean shrinkToFit;
    private boolean locked = true;
    private boolean hidden;
    private boolean quotePrefix;
    private int borderStyle;
    // 0 by context, 1 left to right, 2 right to left.
    private int textDirection;

    WorkbookCellStyle(Workbook3 workbook) {
        this.workbook = workbook;
        this.font = new ColorInfo(workbook, null, false);
        this.borders = new SlotSet(this);
    }

    /**
     * Starts this style as a copy of the workbook's style at index (15 is the default cell
     * format) and makes that style its parent. An index the workbook does not hold leaves the
     * fresh defaults.
     */
    void init(Workbook3 workbook, int index) {
        this.attach(workbook);
        this.parentId = index;
        SheetStyles styles = workbook.getCellTable();
        WorkbookCellStyle source = styles == null || index < 0 || index >= styles.size() ? null : styles.getStyle(index);
        if (source != null && source != this) {
            this.copyFrom(source);
            this.parent = source;
            this.attributeMask = 0;
        }
    }

    void initialize(Workbook3 workbook, int index) {
        this.init(workbook, index);
    }

    void attach(Workbook3 workbook) {
        this.workbook = workbook;
    }

    Workbook3 getWorkbook() {
        return this.workbook;
    }

    Workbook3 getOwner() {
        return this.workbook;
    }

    Workbook3 getPalette() {
        return this.workbook;
    }

    /**
     * Sets one border: code picks the edge (see BORDER_TYPES), lineStyle names the line ("thin",
     * "medium", ...), colorType and color give the colour (2 = ARGB) and tint lightens (positive)
     * or darkens (negative) it.
     */
    public void setBorder(int code, String lineStyle, int colorType, int color, double tint) {
        int type = code >= 0 && code < BORDER_TYPES.length ? BORDER_TYPES[code] : 0;
        Style border = type == 0 ? null : this.borders.getSlotFor(type);
        if (border == null) {
            throw new IllegalArgumentException("Unknown border index: " + code);
        }
        border.setValue(lineStyleCode(lineStyle));
        border.color.setRgb(colorType, color);
        if (tint != 0.0D) {
            border.color.setTransparency(tint);
        }
        this.attributeMask |= 1L << 1;
        if (type == 1 || type == 2 || type == 4 || type == 8) {
            this.attributeMask |= 1L << (type == 1 ? 2 : type == 2 ? 3 : type == 4 ? 4 : 5);
        } else if (type == 16 || type == 32) {
            this.attributeMask |= (1L << (type == 16 ? 6 : 7)) | (1L << 8);
        }
    }

    static int lineStyleCode(String lineStyle) {
        for (int i = 0; i < LINE_STYLES.length; i++) {
            if (LINE_STYLES[i].equalsIgnoreCase(lineStyle)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Sets one colour of the style: 0 the font colour, 1 the fill colour, 2 the pattern colour,
     * each from a colour type (2 = ARGB, 4 = theme index), a value and a tint.
     */
    void setAttribute(int which, int colorType, int color, double tint) {
        ColorDefinition target;
        if (which == 0) {
            target = this.font.getColor();
            this.attributeMask |= (1L << 11) | (1L << 16);
        } else if (which == 1) {
            target = this.foregroundColor;
            this.attributeMask |= (1L << 32) | (1L << 34);
        } else if (which == 2) {
            target = this.backgroundColor;
            this.attributeMask |= (1L << 32) | (1L << 35);
        } else {
            throw new IllegalArgumentException("Unknown colour attribute: " + which);
        }
        target.setRgb(colorType, color);
        if (tint != 0.0D) {
            target.setTransparency(tint);
        }
    }

    void setStyleFlags(int pattern) {
        this.setFillPattern(pattern);
    }

    void setBackground(ArgbColor color) {
        this.setBackgroundColor(color);
    }

    ColorInfo getTextFormat() {
        return this.font();
    }

    // The font, to be changed: every font attribute counts as set from here on.
    public ColorInfo font() {
        this.attributeMask |= FONT_BITS;
        return this.font;
    }

    public ColorInfo getFont() {
        return this.font;
    }

    ColorInfo getColorInfo() {
        return this.font;
    }

    ColorInfo getFontInfo() {
        return this.font();
    }

    ColorInfo getFontEntry() {
        return this.font;
    }

    SlotSet getSlots() {
        return this.borders;
    }

    SlotSet getBorders() {
        return this.borders;
    }

    SlotSet getSlotSet() {
        return this.borders;
    }

    SlotSet getFonts() {
        return this.borders;
    }

    SlotSet getBorderRecord() {
        return this.borders;
    }

    boolean hasBorder() {
        return this.borders.isEmpty();
    }

    public void setFillPattern(int pattern) {
        this.fillPattern = pattern;
        this.attributeMask |= (1L << 32) | (1L << 33);
    }

    public int getFillPattern() {
        return this.fillPattern;
    }

    public void setFillColor(ArgbColor color) {
        this.setForegroundColor(color);
    }

    public void setForegroundColor(ArgbColor color) {
        this.foregroundColor.setRgb(2, color.getArgb());
        this.attributeMask |= (1L << 32) | (1L << 34);
    }

    public void setBackgroundColor(ArgbColor color) {
        this.backgroundColor.setRgb(2, color.getArgb());
        this.attributeMask |= (1L << 32) | (1L << 35);
    }

    // Palette index of the fill colour (64, the system foreground, when it has none).
    int getForeIndex() {
        return this.foregroundColor.resolveIndex(this.workbook, 64, true, new boolean[]{false});
    }

    // Palette index of the pattern colour (65, the system background, when it has none).
    int getBackIndex() {
        return this.backgroundColor.resolveIndex(this.workbook, 65, true, new boolean[]{false});
    }

    boolean hasFillColor() {
        return this.foregroundColor.getType() != 0;
    }

    boolean isFillEnabled() {
        return this.fillPattern != 0 || this.gradient;
    }

    String getFillKey() {
        return this.fillPattern == 0 ? null : String.valueOf(this.fillPattern);
    }

    int getMode() {
        return this.fillMode;
    }

    void setMode(int mode) {
        this.fillMode = mode;
    }

    boolean isGradient() {
        return this.gradient;
    }

    boolean isGradientFill() {
        return this.gradient;
    }

    boolean hasGradient() {
        return this.gradient;
    }

    void setGradientEnabled(boolean enabled) {
        this.gradient = enabled;
    }

    void setGradient(ColorDefinition from, ColorDefinition to, int style, int variant) {
        this.fromColor = from;
        this.toColor = to;
        this.gradientStyle = style;
        this.gradientVariant = variant;
        this.foregroundColor.copyFrom(from);
        this.backgroundColor.copyFrom(to);
    }

    int getGradientStyle() {
        return this.gradientStyle;
    }

    int getGradientType() {
        return this.gradientStyle;
    }

    int getGradientVariant() {
        return this.gradientVariant;
    }

    int getGradientAngle() {
        return this.gradientVariant;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
        this.attributeMask |= ALIGNMENT_BIT;
    }

    public int getAlignment() {
        return this.alignment;
    }

    int getAlign() {
        return this.alignment;
    }

    boolean isCenterAcross() {
        return this.alignment == 2;
    }

    void setVerticalAlign(int align) {
        this.verticalAlign = align;
        this.attributeMask |= ALIGNMENT_BIT;
    }

    int getVerticalAlign() {
        return this.verticalAlign;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
        this.attributeMask |= ALIGNMENT_BIT;
    }

    void setOrientation(int rotation) {
        this.setRotation(rotation);
    }

    public int getRotation() {
        return this.rotation;
    }

    int getAngle() {
        return this.rotation;
    }

    public void setIndent(int indent) {
        this.indent = indent;
        this.attributeMask |= ALIGNMENT_BIT;
    }

    public int getIndent() {
        return this.indent;
    }

    int getTextDirection() {
        return this.textDirection;
    }

    void setTextDirection(int textDirection) {
        this.textDirection = textDirection;
        this.attributeMask |= ALIGNMENT_BIT;
    }

    void setWrapped(boolean wrapped) {
        this.wrapped = wrapped;
        this.attributeMask |= ALIGNMENT_BIT;
    }

    boolean isWrapped() {
        return this.wrapped;
    }

    void setShrinkToFit(boolean shrink) {
        this.shrinkToFit = shrink;
        this.attributeMask |= ALIGNMENT_BIT;
    }

    boolean isFitText() {
        return this.shrinkToFit;
    }

    boolean isTrimming() {
        return this.shrinkToFit;
    }

    void setLocked(boolean locked) {
        this.locked = locked;
        this.attributeMask |= 1L << 36;
    }

    boolean isLocked() {
        return this.locked;
    }

    void setHidden(boolean hidden) {
        this.hidden = hidden;
        this.attributeMask |= 1L << 37;
    }

    boolean isHidden() {
        return this.hidden;
    }

    boolean isQuotePrefix() {
        return this.quotePrefix;
    }

    void setQuotePrefix(boolean quotePrefix) {
        this.quotePrefix = quotePrefix;
    }

    /**
     * True when this style sets protection itself (bits 36 and 37 of the mask).
     */
    boolean isSpecified() {
        return this.isSet(36) || this.isSet(37);
    }

    void setBorderStyle(int style) {
        this.borderStyle = style;
    }

    int getBorderStyle() {
        return this.borderStyle;
    }

    int getLineStyle() {
        return this.borderStyle;
    }

    void setFormat(String format) {
        this.format = format;
        this.attributeMask |= 1L << 24;
    }

    String getFormat() {
        return this.format;
    }

    String getFormatString() {
        return this.format;
    }

    String getNumberFormatString() {
        return this.format;
    }

    void setFormatIndex(int index) {
        this.formatIndex = index;
        this.attributeMask |= 1L << 27;
    }

    void setFormatId(int index) {
        this.setFormatIndex(index);
    }

    int getFormatIndex() {
        return this.formatIndex;
    }

    int getFormatId() {
        return this.formatIndex;
    }

    int getNumberFormatIndex() {
        return this.formatIndex;
    }

    int getNumberFormatId() {
        return this.format != null && !"".equals(this.format) ? -1 : this.formatIndex;
    }

    /**
     * Bit numbers as the setters set them: 1 any border, 2 left, 3 right, 4 top, 5 bottom, 6 and
     * 7 the diagonals, 8 the diagonal colour; 11-20 the font (see FONT_BITS); 24 custom format,
     * 27 format index; 31 alignment; 32 fill, 33 pattern, 34 and 35 its colours; 36 locked,
     * 37 hidden.
     */
    boolean isSet(int bit) {
        return (this.attributeMask & (1L << bit)) != 0;
    }

    boolean hasFlag(int bit) {
        return this.isSet(bit);
    }

    void setAttributeBits(byte bits) {
        this.attributeBits = bits;
    }

    byte getUsedAttributes() {
        return this.attributeBits;
    }

    void setCellFormat(boolean cellFormat) {
        this.cellFormat = cellFormat;
    }

    boolean isCellFormat() {
        return this.cellFormat;
    }

    boolean isCellXf() {
        return this.cellFormat;
    }

    boolean isStyleRecord() {
        return !this.cellFormat;
    }

    void setDefaultFlag(boolean defaultStyle) {
        this.defaultStyle = defaultStyle;
    }

    boolean isDefault() {
        return this.defaultStyle;
    }

    void setFlags(byte flags) {
        this.flags = flags;
    }

    void setMarked(boolean marked) {
        this.marked = marked;
    }

    boolean isDirty() {
        return this.dirty;
    }

    void setName(String name) {
        this.name = name;
    }

    String getName() {
        return this.name;
    }

    int getStyleIndex() {
        return this.styleIndex;
    }

    void setParent(int index) {
        this.parentId = index;
        this.parent = null;
    }

    /**
     * The style this one is based on: the one set by init, else the workbook's style at parentId.
     */
    WorkbookCellStyle getParent() {
        if (this.parent == null && this.workbook != null && this.workbook.getCellTable() != null
                && this.parentId >= 0 && this.parentId < this.workbook.getCellTable().size()) {
            WorkbookCellStyle style = this.workbook.getCellTable().getStyle(this.parentId);
            if (style != this) {
                return style;
            }
        }
        return this.parent;
    }

    double getFontSize() {
        return this.font.getSize();
    }

    /**
     * Copies every setting of source into this style. The colours, font and borders are copied
     * into this style's own objects; the workbook stays this style's own.
     */
    void copyFrom(WorkbookCellStyle source) {
        if (source == null || source == this) {
            return;
        }
        this.font.copyFrom(source.font, null);
        this.borders.copyFrom(source.borders, null);
        this.parent = source.parent;
        this.foregroundColor.copyFrom(source.foregroundColor);
        this.backgroundColor.copyFrom(source.backgroundColor);
        this.fromColor = source.fromColor;
        this.toColor = source.toColor;
        this.fontColor.copyFrom(source.fontColor);
        this.lineColor.copyFrom(source.lineColor);
        this.attributeMask = source.attributeMask;
        this.formatIndex = source.formatIndex;
        this.parentId = source.parentId;
        this.styleIndex = source.styleIndex;
        this.kind = source.kind;
        this.level = source.level;
        this.attributeBits = source.attributeBits;
        this.flags = source.flags;
        this.cellFormat = source.cellFormat;
        this.name = source.name;
        this.format = source.format;
        this.fillPattern = source.fillPattern;
        this.fillMode = source.fillMode;
        this.gradient = source.gradient;
        this.gradientStyle = source.gradientStyle;
        this.gradientVariant = source.gradientVariant;
        this.alignment = source.alignment;
        this.verticalAlign = source.verticalAlign;
        this.rotation = source.rotation;
        this.indent = source.indent;
        this.wrapped = source.wrapped;
        this.shrinkToFit = source.shrinkToFit;
        this.locked = source.locked;
        this.hidden = source.hidden;
        this.quotePrefix = source.quotePrefix;
        this.borderStyle = source.borderStyle;
        this.textDirection = source.textDirection;
    }

    /**
     * Same look: font, borders, fill, alignment, protection and number format. Names, indices
     * and the owner are not compared.
     */
    boolean matches(WorkbookCellStyle other) {
        return other != null
                && this.font.isSameAs(other.font)
                && this.borders.isDifferentFrom(other.borders, this.workbook.getOwner(), other.workbook.getOwner())
                && this.foregroundColor.sameAs(other.foregroundColor)
                && this.backgroundColor.sameAs(other.backgroundColor)
                && this.fillPattern == other.fillPattern
                && this.gradient == other.gradient
                && this.alignment == other.alignment
                && this.verticalAlign == other.verticalAlign
                && this.rotation == other.rotation
                && this.indent == other.indent
                && this.wrapped == other.wrapped
                && this.shrinkToFit == other.shrinkToFit
                && this.locked == other.locked
                && this.hidden == other.hidden
                && this.formatIndex == other.formatIndex
                && StringCodec.areEqual(this.format, other.format);
    }

    /**
     * The palette index a colour of this style is stored with: defaultIndex for an automatic
     * colour, else the palette entry holding it, or the nearest one.
     */
    int clampValue(ColorDefinition color, int defaultIndex) {
        return color.resolveIndex(this.workbook, defaultIndex, true, new boolean[1]);
    }

    // Marks attribute group bit as set by this style (see isSet).
    void markDirty(int bit) {
        this.attributeMask |= 1L << bit;
    }

    // The reading order: 0 by context, 1 left to right, 2 right to left (setTextDirection).
    void setDirection(int direction) {
        this.setTextDirection(direction);
    }

    /**
     * Whether the style applies its alignment, border, fill, font, number format or protection
     * group (a cell format's apply flags): true marks the group set, false clears every bit of the
     * group in attributeMask.
     */
    void setApplyAlignment(boolean apply) {
        this.applyGroup(apply, ALIGNMENT_BIT, ALIGNMENT_BIT);
    }

    void setApplyBorder(boolean apply) {
        this.applyGroup(apply, 1L << 1, 0x1FEL);
    }

    void setApplyFill(boolean apply) {
        this.applyGroup(apply, 1L << 32, 0xFL << 32);
    }

    void setApplyFont(boolean apply) {
        this.applyGroup(apply, 1L << 11, FONT_BITS);
    }

    void setApplyNumberFormat(boolean apply) {
        this.applyGroup(apply, 1L << 27, (1L << 24) | (1L << 27));
    }

    void setApplyProtection(boolean apply) {
        this.applyGroup(apply, (1L << 36) | (1L << 37), (1L << 36) | (1L << 37));
    }

    private void applyGroup(boolean apply, long setBits, long groupBits) {
        if (apply) {
            this.attributeMask |= setBits;
        } else {
            this.attributeMask &= ~groupBits;
        }
    }

    // The last flag of a binary style record (after the quote prefix): the cells show a pivot
    // button.
    private boolean protectedFlag;

    void setProtectedFlag(boolean protectedFlag) {
        this.protectedFlag = protectedFlag;
    }

    /** The alignment's justify-last-line bit (0x80 of the first alignment byte the options record writes). */
    private boolean solid;

    boolean isSolid() {
        return this.solid;
    }

    /** The alignment's merge-cells bit (0x20 of the third alignment byte the options record writes). */
    private boolean hollow;

    boolean isHollow() {
        return this.hollow;
    }

    /** The style's kind code, as the binary rule record writes it for a top/bottom rule. */
    int getCode() {
        return this.kind;
    }

    /**
     * Whether the style has no font to measure text with (WeightedPathScorer then gives the
     * default style no measurer). The workbook's default style (Workbook.getSelection) copies
     * style 15 and clears its mask, so the mask can't tell: its font always stands.
     */
    boolean isNone() {
        return this.font == null;
    }

    /**
     * Whether the style's number format (its own code, else the workbook's format of formatIndex)
     * shows a number as a date or time: its section is of token type 3.
     */
    boolean isDate() {
        String pattern = this.format != null && !"".equals(this.format) ? this.format : this.workbook.getFormatAt(this.formatIndex);
        return FormatUtil.isBooleanFormat(this.workbook.getViewSettings().getFormatSpec(), pattern, Double.valueOf(1));
    }
}
