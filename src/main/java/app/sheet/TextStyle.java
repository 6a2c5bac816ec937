/*
 * Holds the formatting state of one chart text label and works out the values it actually uses. A
 * style owned by a ChildEntry falls back to its Series' data label settings for each part it has
 * not set itself. Text follows bit 1 of flags, the separator and its size code follow bit 2, the
 * display flags follow dirty3, and alignment follows autoAlignment. Setters on a Series-owned
 * style push the same value to the text styles of the series' error-cache entries. Shape and size
 * are built lazily from the series settings, a linked workbook style or the chart's default.
 */
package app.sheet;

import java.util.ArrayList;

import app.text.FontList;
import app.sheet.StringCodec;

public class TextStyle extends DrawingElement {

    /**
     * The five fixed separator strings; setSeparatorText maps a string's position in this list to
     * a size code, and the list is filled in the static block at the end of the class.
     */
    private static final FontList SEPARATORS;

    // bit 1: text set explicitly, bit 2: size/separator set explicitly
    private byte flags;
    /**
     * Separator code. applySeparator turns 1 to 5 into a string, setSeparatorText uses 6 for any
     * other text, and 0 means none.
     */
    private int sizeValue;
    /**
     * An empty string here means no separator was chosen, which lets getSeparator put in a newline
     * for some series-group charts.
     */
    private String separator;

    /**
     * The display flags. Every getter except isCenterFlag reads the series' data labels instead
     * while dirty3 is false.
     */
    private boolean wrapFlag;
    boolean horizontalFlag;
    private boolean leftFlag;
    private boolean centerFlag;
    private boolean verticalFlag;
    private boolean shrinkFlag;
    private boolean indentFlag;
    /**
     * Becomes true once a flag setter runs, or when setFlagByIndex is given true. While it is
     * false, the flag getters inherit, and propagate skips any entry whose value is true, so an
     * entry edited on its own keeps its values.
     */
    boolean dirty3;

    /**
     * Alignment code, 3 by default. While autoAlignment is true, getAlignment may return a value
     * derived from the chart instead of this one.
     */
    private int alignment;
    boolean autoAlignment;
    /**
     * Default indent of 9; setIndentValue replaces it and clears autoIndent.
     */
    private int indentValue;
    boolean autoIndent;

    /**
     * Explicit label text. textIndex is a string-table index that getIndexValue accepts from 0 to
     * 58. When autoFlag is true, resolveName derives the text from the series name formula.
     */
    private String text2;
    private int textIndex;
    private boolean autoFlag;
    private int sortOrder = 0;
    /**
     * Created on demand by ensureExtras. equalsState compares it entry by entry by label and text.
     */
    private LiteralList extras;
    private EntryList3 entries;

    /**
     * The labelled object. It may be a Series, a ChildEntry or something else such as a Trendline,
     * and its type decides whether and from where values are inherited.
     */
    private Object owner2;

    ArrayList children2;

    // The text's own records as an .xls chart keeps them: its layout (headerData, whose checksum
    // takes shapeId and seed), its text properties stream with the font it was made for
    // (hashData, hashFont) and its future records (trailerData); and its linked formula (value).
    byte[] headerData;
    byte[] hashData;
    FontStyle hashFont;
    byte[] trailerData;
    int shapeId;
    int seed;
    ChartFormula value;

    /**
     * The chart may be null, in which case baseStyle is not set and the alignment override below
     * is skipped. The owner and text defaults are still stored.
     */
    TextStyle(Object ownerObj, Chart chart) {
        super(chart);

        this.owner2 = ownerObj;
        this.text2 = null;
        this.textIndex = 0;
        this.autoFlag = true;
        this.sizeValue = 0;
        this.separator = "";

        this.dirty3 = false;

        this.alignment = 3;
        this.autoAlignment = true;
        this.indentValue = 9;
        this.autoIndent = true;

        if (chart != null && chart.getChartOptions() != null) {
            this.baseStyle = chart.getChartOptions().getBaseStyle();
        }

        // A subtype that is both multi-axis and smooth starts with alignment 0 instead of 3.
        if (chart != null && ChartList.isMultiAxisType(chart.getChartSubtype()) && ChartList.isSmoothType(chart.getChartSubtype())) {
            this.alignment = 0;
        }
        this.setObjectType(ownerObj instanceof Trendline ? 6 : 5);
    }

    /**
     * Maps a type code to the setter it calls on each entry: 0 left, 1 horizontal, 2 wrap, 3
     * vertical, 4 shrink, 5 center, 10 the visible field, 11 indent. setShrinkFlag, setWrapFlag,
     * setHorizontalFlag, setVerticalFlag and setCenterFlagPropagated always set the entry's
     * dirty3, so once one of them reaches an entry, later propagations skip that entry.
     */
    private void propagate(byte type, boolean value) {
        int i;

        // Only a Series-owned style cascades. A style with any other owner returns here, and only
        // its own field changes.
        if (!(this.owner2 instanceof Series)) {
            return;
        }
        Series row2 = (Series) this.owner2;

        if (row2.getErrorCache() == null) {
            return;
        }
        // The size is read once before the loop. Entries whose getTextStyle is null are passed
        // over, so ensureTextStyle here only ever returns a style that already exists.
        i = row2.getErrorCache().size();
        for (int j = 0; j < i; ++j) {
            ChildEntry errorBar = row2.getErrorCache().get(j);

            if (errorBar.getTextStyle() != null && !errorBar.getTextStyle().dirty3) {
                switch (type) {
                    case 0: //propagate LEFT
                        errorBar.ensureTextStyle().setLeftFlag(value);
                        break;
                    case 1: //propagate HORIZONTAL
                        errorBar.ensureTextStyle().setHorizontalFlag(value);
                        break;
                    case 2: //propagate WRAP_TEXT
                        errorBar.ensureTextStyle().setWrapFlag(value);
                        break;
                    case 3: //propagate VERTICAL
                        errorBar.ensureTextStyle().setVerticalFlag(value);
                        break;
                    case 4:
                        errorBar.ensureTextStyle().setShrinkFlag(value);
                        break;
                    case 5:
                        errorBar.ensureTextStyle().setCenterFlagPropagated(value);
                        break;

                    case 10:
                        errorBar.ensureTextStyle().visible = value;
                        break;

                    case 11:
                        errorBar.ensureTextStyle().setIndentFlag(value);
                        break;
                }
            }
        }
    }

    /**
     * Picks one reference from the series name formula: reference 0 for a Series owner, or the
     * entry's index for a ChildEntry. For example, an entry with index 2 gets refs.get(2) when the
     * formula has 3 references, and null when it has only 2. The result is also null when no
     * series is found or the style is not in auto mode.
     */
    private String resolveName() {
        Series row2;
        String s;
        ChildEntry bar;

        row2 = null;
        bar = null;
        s = null;

        if (this.owner2 != null) {
            if (this.owner2 instanceof Series) {
                row2 = (Series) (this.owner2);
            } else if (this.owner2 instanceof ChildEntry) {
                bar = (ChildEntry) this.getOwner2();
                row2 = bar.getSeries();
            }
        }

        if (row2 != null && this.isAutoFlag()) {
            ArrayList refs = row2.getNameFormula().getReferences(true, false, new boolean[]{false}, false);
            int rowid = (bar != null) ? (bar.index) : 0;

            if (refs.size() > rowid) {
                ChartFormulaValue ref = (ChartFormulaValue) refs.get(rowid);

                // An empty label with a nonzero index falls back to the workbook string table. An
                // index of 0 leaves the empty or null label as the result.
                if (((s = ref.label) == null) || "".equals(s)) {
                    if (ref.index != 0) {
                        s = this.getOwner().getSheet().getWorkbook().getTextServices().getStringTable().getString(ref.index);
                    }
                }
            }
        }

        return s;
    }

    /**
     * Pure code mapping with no state. For example, mapCode(8) returns 2 and mapCode(12) returns
     * 4, while 2, 14 and any other unlisted code return 0.
     */
    static int mapCode(int code) {
        switch (code) {
            case 1:
                return 1;
            case 3:
            case 4:
            case 5:
            case 6:
                return 4;
            case 7:
            case 8:
            case 9:
                return 2;
            case 10:
            case 12:
                return 4;
            case 11:
            case 13:
                return 6;
            default:
                return 0;
        }
    }

    /**
     * Stores the code, sets the matching separator string and marks bit 2, so inheritance of the
     * separator stops. Codes 0 and 6 leave the separator string as it was; setSeparatorText writes
     * it afterwards.
     */
    private void setSizeCode(int sizeCode) {
        this.sizeValue = sizeCode;
        applySeparator(sizeCode);
        this.flags |= 2;
    }

    private void applySeparator(int sizeCode) {
        switch (sizeCode) {
            case 1:
                this.separator = " ";
                break;
            case 3:
                this.separator = "; ";
                break;
            case 2:
                this.separator = ", ";
                break;
            case 4:
                this.separator = ". ";
                break;
            case 5:
                this.separator = "\n";
                break;
            default:
                break;
        }
    }

    /**
     * returns if this text elements needs padding
     *
     * @return boolean
     */
    boolean needsPadding() {
        // Returns false only when there is no text, or the value is null, and none of the flags
        // relevant to the node type is set. Series-group and radar types also check horizontal,
        // doughnut types check vertical, and the others check neither. Any text makes it return
        // true.
        if (this.getText() == null || this.isNullValue()) {
            if (ChartList.isSeriesGroupType(this.getNodeType()) || ChartList.isRadarType(this.getNodeType())) {
                if (!this.isShrinkFlag()
                        && !this.wrapFlag
                        && !this.leftFlag
                        && !this.horizontalFlag
                        && !this.isIndentFlag()) {
                    return false;
                }
            } else if (ChartList.isDoughnutType(this.getNodeType())) {
                if (!this.isShrinkFlag()
                        && !this.wrapFlag
                        && !this.leftFlag
                        && !this.verticalFlag
                        && !this.isIndentFlag()) {
                    return false;
                }
            } else if (!this.isShrinkFlag()
                    && !this.wrapFlag
                    && !this.leftFlag
                    && !this.isIndentFlag()) {
                return false;
            }
        }
        return true;
    }

    public void setShrinkFlag(boolean value) {
        // Propagates first, then stores the value. dirty3 is set even when the value does not
        // change.
        this.propagate((byte) 4, value);
        this.shrinkFlag = value;
        this.dirty3 = true;
    }

    int getIndentValue() {
        return this.indentValue;
    }

    public void setLeftFlag(boolean value) {
        // Unlike setShrinkFlag, dirty3 is set here only when the value actually changes.
        // Propagation still happens in either case.
        this.propagate((byte) 0, value);
        if (this.leftFlag == value) {
            return;
        }
        this.leftFlag = value;
        this.dirty3 = true;
    }

    void setTextIndex(int index) {
        this.textIndex = index;
    }

    /**
     * Index 1 to 6 selects left, horizontal, wrap, vertical, shrink or indent. A false value does
     * not set dirty3, so the getters keep inheriting. Nothing is propagated.
     */
    void setFlagByIndex(int index, boolean value) {
        if (value) {
            this.dirty3 = true;
        }
        switch (index) {
            case 1:
                this.leftFlag = value;
                break;
            case 5:
                this.shrinkFlag = value;
                break;
            case 2:
                this.horizontalFlag = value;
                break;
            case 6:
                this.indentFlag = value;
                break;
            case 3:
                this.wrapFlag = value;
                break;
            case 4:
                this.verticalFlag = value;
                break;
        }
    }

    /**
     * Copies only the text fields. Bit 1 of flags is left unchanged, so whether the text is
     * treated as explicit depends on this style's own flags.
     */
    void copyTextState(TextStyle source) {
        this.text2 = source.text2;
        this.textIndex = source.textIndex;
        this.autoFlag = source.autoFlag;
    }

    /**
     * copies the label properties from source to this
     */
    void copyFrom(TextStyle source, CopyContext context) {
        // The indent value and autoIndent, the entries, the owner and the layout fields are not
        // copied. extras is assigned by reference, so both styles then share one LiteralList.
        super.copyFrom(source, context);
        this.flags = source.flags;
        this.sizeValue = source.sizeValue;
        this.separator = source.separator;

        this.wrapFlag = source.wrapFlag;
        this.horizontalFlag = source.horizontalFlag;
        this.leftFlag = source.leftFlag;
        this.centerFlag = source.centerFlag;
        this.verticalFlag = source.verticalFlag;
        this.shrinkFlag = source.shrinkFlag;
        this.indentFlag = source.indentFlag;
        this.dirty3 = source.dirty3;

        this.alignment = source.alignment;
        this.autoAlignment = source.autoAlignment;
        this.text2 = source.text2;
        this.textIndex = source.textIndex;
        this.autoFlag = source.autoFlag;
        this.sortOrder = source.sortOrder;
        this.extras = source.extras;
    }

    /**
     * checks whether the Text element is a CellRangeRef
     */
    boolean isCellRangeRef() {
        Series row2;

        // The "[CELLRANGE]" text counts only when an entry owns the style and its series' label
        // settings carry a picture formula, which resolveText then reads.
        if (this.text != null && "[CELLRANGE]".equals(this.text) && this.getOwner2() instanceof ChildEntry) {
            row2 = ((ChildEntry) this.getOwner2()).getSeries();
            TextStyle catLabels = row2.getDataLabelSettings();

            if (catLabels != null && catLabels.picture != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Later calls return the same list, so callers can add to it directly.
     */
    LiteralList ensureExtras() {
        if (this.extras == null) {
            this.extras = new LiteralList();
        }

        return this.extras;
    }

    @Override
    public int getTextRotation() {
        return super.getTextRotation();
    }

    /**
     * Lazily created like extras. hasEntries treats an empty list the same as none.
     */
    EntryList3 ensureEntries() {
        if (this.entries == null) {
            this.entries = new EntryList3();
        }
        return this.entries;
    }

    boolean hasEntries() {
        return (this.entries != null && this.entries.getCount() > 0);
    }

    LiteralList getExtras() {
        return this.extras;
    }

    /**
     * Copies both flag bits together with the code and string, so the text-explicit bit is copied
     * as well.
     */
    void copyCoreState(TextStyle source) {
        this.flags = source.flags;
        this.sizeValue = source.sizeValue;
        this.separator = source.separator;
    }

    @Override
    public ColorInfo getOrCreateShape() {
        // On the first call for an entry with no shape or link, a shape is built from the series
        // settings when they have one, and their text is copied into this style. Whatever is built
        // is cached in shape, so later calls return it at once.
        TextStyle chartTexts;

        Chart chart = this.getOwner();

        if (this.shape == null && this.getLinkedCellIndex() == -1 && this.owner2 != null && this.owner2 instanceof ChildEntry) {
            Series row2 = ((ChildEntry) this.getOwner2()).getSeries();
            chartTexts = row2.getDataLabelSettings();
            if (chartTexts != null) {
                // chartTexts.getOrCreateShape may itself create and cache the series' shape. The
                // anchor reuses that shape's color index when this style uses the default text.
                if (chartTexts.shape != null || chartTexts.getLinkedCellIndex() != -1) {
                    this.shape = new ColorInfo(chart.getWorkbook(), null, true);
                    ColorInfo pattern = chartTexts.getOrCreateShape();

                    this.shape.inherit(pattern, null);
                    if (this.isUseDefaultText()) {
                        this.shape.setAnchor(new ColumnAnchor(this.getOwner(), pattern.getColorIndex(), true));
                    }

                    return this.shape;
                } else {
                    // Side effect: when the series has explicit text and this style does not, its
                    // index and text are copied here and bit 1 is set, which ends text inheritance
                    // for this style.
                    if (chartTexts.hasTextFlag() && !this.hasTextFlag()) {
                        this.textIndex = chartTexts.textIndex;
                        this.text2 = chartTexts.text2;
                        this.setTextFlag(true);
                    }
                }
            }
        }

        if (this.shape == null) {
            this.shape = new ColorInfo(chart.getWorkbook(), null, true);
            // New shapes start at color index 10. A style linked by linkedCellIndex inherits from the
            // workbook style with that id and anchors to a copy of the group's anchor.
            this.shape.setColorIndex(10);

            // A linked style inherits the font of the workbook style with that id and marks the
            // shape as linked. The group anchor is copied rather than shared.
            if (this.linkedCellIndex != -1) {
                this.shape.inherit(this.getOwner().getWorkbook().getStyles().findById(this.linkedCellIndex).getFont(), null);
                this.shape.setLinked(true);

                ColumnAnchor anchor = this.getOwner().findGroupById(this.linkedCellIndex);
                if (anchor != null) {
                    ColumnAnchor linkGroupAnchor = new ColumnAnchor(anchor.sheet, 0, false);
                    linkGroupAnchor.copyFrom(anchor);

                    this.shape.setAnchor(linkGroupAnchor);
                }
            } else {
                this.shape.inherit(chart.getChartOptions().getDefaultColorInfo(), null);

                if (this.isUseDefaultText()) {
                    this.shape.setAnchor(new ColumnAnchor(this.getOwner(), 10, true));
                }
            }
        }
        return this.shape;
    }

    void copyBase(TextStyle source, CopyContext context) {
        // Copies only the parent element's state; none of the label fields are copied.
        super.copyFrom(source, context);
    }

    /**
     * Copies the display flags and alignment, but not indentFlag.
     */
    void copyStyleFlags(TextStyle source) {
        this.wrapFlag = source.wrapFlag;
        this.horizontalFlag = source.horizontalFlag;
        this.leftFlag = source.leftFlag;
        this.centerFlag = source.centerFlag;
        this.verticalFlag = source.verticalFlag;
        this.shrinkFlag = source.shrinkFlag;
        this.dirty3 = source.dirty3;

        this.alignment = source.alignment;
        this.autoAlignment = source.autoAlignment;

    }

    /**
     * Explicit text clears the string-table index and auto mode and sets bit 1, so getResolvedText
     * returns newtext.
     */
    void setText2(String newtext) {
        this.text2 = newtext;
        this.textIndex = 0;
        this.autoFlag = false;
        this.flags |= 1;
    }

    /**
     * Fields are compared in turn, and the first difference returns false. indentFlag,
     * indentValue, autoIndent, entries, owner and the layout fields are not compared. The parent's
     * isEqualTo is checked last.
     */
    boolean equalsState(TextStyle other) {
        if (other == null) {
            return false;
        }

        if (this.flags != other.flags) {
            return false;
        }
        if (this.sizeValue != other.sizeValue) {
            return false;
        }
        if (!StringCodec.areEqual(this.separator, other.separator)) {
            return false;
        }

        if (this.wrapFlag != other.wrapFlag) {
            return false;
        }
        if (this.horizontalFlag != other.horizontalFlag) {
            return false;
        }
        if (this.leftFlag != other.leftFlag) {
            return false;
        }
        if (this.centerFlag != other.centerFlag) {
            return false;
        }
        if (this.verticalFlag != other.verticalFlag) {
            return false;
        }
        if (this.shrinkFlag != other.shrinkFlag) {
            return false;
        }

        if (this.alignment != other.alignment) {
            return false;
        }
        if (this.autoAlignment != other.autoAlignment) {
            return false;
        }

        if (!StringCodec.areEqual(this.text2, other.text2)) {
            return false;
        }
        if (this.textIndex != other.textIndex) {
            return false;
        }
        if (this.autoFlag != other.autoFlag) {
            return false;
        }
        if (this.sortOrder != other.sortOrder) {
            return false;
        }

        // A null list differs from a non-null one, even if that one is empty.
        if ((this.extras == null && other.extras != null)
                || (this.extras != null && other.extras == null)) {
            return false;
        }

        if (this.extras != null && other.extras != null) {
            if (this.extras.getCount() != other.extras.getCount()) {
                return false;
            }

            for (int i = 0; i < this.extras.getCount(); ++i) {
                LiteralValue e1 = this.extras.get(i);
                LiteralValue e2 = other.extras.get(i);

                if (!StringCodec.areEqual(e1.getLabel(), e2.getLabel())) {
                    return false;
                }
                if (!StringCodec.areEqual(e1.getText(), e2.getText())) {
                    return false;
                }
            }
        }

        if (!super.isEqualTo(other)) {
            return false;
        }

        return true;
    }

    public int getIndexValue() {
        // Inherits the series' index when bit 1 is clear locally and set on the series. Any index
        // outside 0 to 58 gives 0, so 59 returns 0 and 12 returns 12.
        if (!this.hasTextFlag() && this.owner2 != null && this.owner2 instanceof ChildEntry) {
            Series row2 = ((ChildEntry) this.getOwner2()).getSeries();
            TextStyle chartTexts = row2.getDataLabelSettings();

            if (chartTexts != null && chartTexts.hasTextFlag()) {
                if (chartTexts.getTextIndex() >= 0 && chartTexts.getTextIndex() < 59) {
                    return (byte) chartTexts.getTextIndex();
                } else {
                    return 0;
                }
            }
        }

        if (this.textIndex >= 0 && this.textIndex < 59) {
            return (byte) this.textIndex;
        } else {
            return 0;
        }
    }

    @Override
    public String resolveText() {
        // With a picture formula, the formula string is stored in text and returned. For a
        // cell-range label, the formatted value is returned without being stored.
        if (picture != null) {
            this.text = this.picture.toFormulaString();
        } else if (isCellRangeRef()) {
            TextStyle chartTexts = ((ChildEntry) this.getOwner2()).getSeries().getDataLabelSettings();
            ArrayList pTex = chartTexts.picture.getReferences(false, false, new boolean[]{false}, true);
            // The entry index picks its reference from the series' picture formula. An index past
            // the end falls through and returns the stored text.
            int index = ((ChildEntry) this.getOwner2()).index;

            if (index < pTex.size()) {
                ChartFormulaValue textRef = (ChartFormulaValue) pTex.get(index);
                Workbook3 wkb = ((ChildEntry) this.getOwner2()).getSeries().getWorkbookFormat().getWorkbook();

                String sList = textRef.label;
                if ((sList == null) || "".equals(sList)) {
                    if (textRef.index != 0) {
                        sList = wkb.getTextServices().getStringTable().getString(textRef.index);
                    }
                }
                return wkb.getTextServices().getStringTable().format(sList, textRef.value, false).getText();
            }
        }
        return text;
    }

    public String getResolvedText() {

        // Order of resolution: the series' explicit text when inherited, then local text2, then a
        // string-table entry for a nonzero index when not in auto mode, then resolveName in auto
        // mode. isAutoFlag and getIndexValue themselves inherit too.
        if (!this.hasTextFlag() && this.owner2 != null && this.owner2 instanceof ChildEntry) {
            Series row2 = ((ChildEntry) this.getOwner2()).getSeries();
            TextStyle chartTexts = row2.getDataLabelSettings();

            if (chartTexts != null) {
                if (chartTexts.hasTextFlag()) {
                    return chartTexts.text2;
                }
            }
        }

        if (this.text2 == null) {
            if (!this.isAutoFlag() && this.getIndexValue() != 0) {
                return this.getOwner().getSheet().getWorkbook().getTextServices().getStringTable().getString(this.getIndexValue());
            } else if (this.isAutoFlag()) {
                String t = this.resolveName();
                if (t != null) {
                    return t;
                }
            }
        }

        return this.text2;
    }

    public boolean isAutoFlag() {
        // Uses the same inheritance test as getIndexValue and getResolvedText: the local text bit
        // is clear and the series settings have theirs set.
        if (!this.hasTextFlag() && this.owner2 != null && this.owner2 instanceof ChildEntry) {
            Series row2 = ((ChildEntry) this.getOwner2()).getSeries();
            TextStyle chartTexts = row2.getDataLabelSettings();

            if (chartTexts != null) {
                if (chartTexts.hasTextFlag()) {
                    return chartTexts.autoFlag;
                }
            }
        }

        return this.autoFlag;
    }

    public int getAlignment() {

        // An entry in auto mode uses the series settings' alignment only if they are also in auto
        // mode. Otherwise it returns its stored value and skips the subtype defaults below. A
        // non-entry in auto mode gets 8 for series-group subtypes and 0 for smooth ones.
        if (this.owner2 != null & this.owner2 instanceof ChildEntry && this.autoAlignment) {
            Series row2 = ((ChildEntry) this.getOwner2()).getSeries();
            TextStyle chartTexts = row2.getDataLabelSettings();

            if (chartTexts != null && chartTexts.autoAlignment) {
                return chartTexts.getAlignment();
            }
        } else {
            if (this.autoAlignment) {
                if (ChartList.isSeriesGroupType(this.getOwner().getChartSubtype())) {
                    return 8;
                } else if (ChartList.isSmoothType(this.getOwner().getChartSubtype())) {
                    return 0;
                }
            }
        }
        return this.alignment;
    }

    public int getSizeValue() {

        // Inherits the series' code when bit 2 is clear here and set there. For example, series
        // settings explicitly set to 2 make this return 2.
        if (!this.hasSizeFlag() && this.getOwner2() instanceof ChildEntry) {
            Series row2 = ((ChildEntry) this.getOwner2()).getSeries();
            TextStyle chartTexts = row2.getDataLabelSettings();

            if (chartTexts != null) {
                if (chartTexts.hasSizeFlag()) {
                    return chartTexts.getSizeValue();
                }
            }
        }

        // A zero code not set explicitly means no separator was chosen. A series-group chart with wrap and horizontal
        // set and shrink and left cleared then reports code 5, the newline. 14 is the type used
        // when the owner is neither an entry nor a series.
        if (this.sizeValue == 0 && !this.hasSizeFlag()) {
            int graphicType = 14;

            if (this.getOwner2() instanceof ChildEntry) {
                graphicType = ((ChildEntry) this.getOwner2()).getSeries().getChartTypeValue();
            } else if (this.getOwner2() instanceof Series) {
                graphicType = ((Series) this.getOwner2()).getChartTypeValue();
            }

            if (ChartList.isSeriesGroupType(graphicType) && this.isWrapFlag()
                    && this.isHorizontalFlag() && !this.isShrinkFlag() && !this.isLeftFlag()) {
                return 5;
            }
        }
        return this.sizeValue;
    }

    @Override
    public boolean isDirty2() {
        // Returns the parent's dirty2 field as it is.
        return dirty2;
    }

    public String getSeparator() {
        // Follows the same rules as getSizeValue, so a series-group label with wrap and horizontal
        // set and shrink and left cleared gets code 5 and a newline separator together.
        if (!this.hasSizeFlag() && this.getOwner2() instanceof ChildEntry) {
            Series row2 = ((ChildEntry) this.getOwner2()).getSeries();
            TextStyle chartTexts = row2.getDataLabelSettings();
            if (chartTexts != null) {
                if (chartTexts.hasSizeFlag()) {
                    return chartTexts.getSeparator();
                }
            }
        }

        // A null separator is treated as empty, so the result is never null.
        String sep = (this.separator != null) ? this.separator : "";

        if ("".equals(sep)) { //overwrite the separator
            if (!this.hasSizeFlag()) {
                int graphicType = 14;

                if (this.getOwner2() instanceof ChildEntry) {
                    graphicType = ((ChildEntry) this.getOwner2()).getSeries().getChartTypeValue();
                } else if (this.getOwner2() instanceof Series) {
                    graphicType = ((Series) this.getOwner2()).getChartTypeValue();
                }

                if (ChartList.isSeriesGroupType(graphicType) && this.isWrapFlag()
                        && this.isHorizontalFlag() && !this.isShrinkFlag() && !this.isLeftFlag()) {
                    sep = "\n";
                }
            }
        }

        return sep;
    }

    public int getSortOrder() {
        return (this.sortOrder);
    }

    /**
     * While this style has not been set on its own, an entry reads the series' data labels, but
     * only if those were set explicitly. Otherwise the local field is returned, which stays false
     * until something sets it.
     */
    public boolean isVerticalFlag() {
        if (!dirty3) {
            if (this.getOwner2() != null && this.getOwner2() instanceof ChildEntry) {
                Series row2 = ((ChildEntry) this.getOwner2()).getSeries();
                if (row2.getDataLabelSettings() != null && row2.getDataLabels().dirty3) {
                    return row2.getDataLabels().isVerticalFlag();
                }
            }
        }

        return verticalFlag;
    }

    public boolean isWrapFlag() {
        // Same inheritance rule as isVerticalFlag, applied to wrap.
        if (!dirty3) {
            if (this.getOwner2() != null && this.getOwner2() instanceof ChildEntry) {
                Series row2 = ((ChildEntry) this.getOwner2()).getSeries();
                if (row2.getDataLabelSettings() != null && row2.getDataLabels().dirty3) {
                    return row2.getDataLabels().isWrapFlag();
                }
            }
        }

        return wrapFlag;
    }

    public boolean isIndentFlag() {
        // Same inheritance rule as isVerticalFlag, applied to indent.
        if (!dirty3) {
            if (this.getOwner2() != null && this.getOwner2() instanceof ChildEntry) {
                Series row2 = ((ChildEntry) this.getOwner2()).getSeries();
                if (row2.getDataLabelSettings() != null && row2.getDataLabels().dirty3) {
                    return row2.getDataLabels().isIndentFlag();
                }
            }
        }

        return indentFlag;
    }

    public boolean isCenterFlag() {
        // Never inherits, unlike the other flag getters.
        return centerFlag;
    }

    public boolean isHorizontalFlag() {
        // Same inheritance rule as isVerticalFlag, applied to horizontal.
        if (!dirty3) {
            if (this.getOwner2() != null && this.getOwner2() instanceof ChildEntry) {
                Series row2 = ((ChildEntry) this.getOwner2()).getSeries();
                if (row2.getDataLabelSettings() != null && row2.getDataLabels().dirty3) {
                    return row2.getDataLabels().isHorizontalFlag();
                }
            }
        }
        return horizontalFlag;
    }

    public boolean isShrinkFlag() {
        // Same inheritance rule as isVerticalFlag, applied to shrink.
        if (!dirty3) {
            if (this.getOwner2() != null && this.getOwner2() instanceof ChildEntry) {
                Series row2 = ((ChildEntry) this.getOwner2()).getSeries();
                if (row2.getDataLabelSettings() != null && row2.getDataLabels().dirty3) {
                    return row2.getDataLabels().isShrinkFlag();
                }
            }
        }
        return shrinkFlag;
    }

    public boolean isLeftFlag() {
        // Same inheritance rule as isVerticalFlag, applied to left.
        if (!dirty3) {
            if (this.getOwner2() != null && this.getOwner2() instanceof ChildEntry) {
                Series row2 = ((ChildEntry) this.getOwner2()).getSeries();
                if (row2.getDataLabelSettings() != null && row2.getDataLabels().dirty3) {
                    return row2.getDataLabels().isLeftFlag();
                }
            }
        }

        return leftFlag;
    }

    public boolean isLocked3() {
        // Returns the parent's visible field, which propagate code 10 also writes on entries.
        return this.visible;
    }

    void setCenterFlag(boolean value) {
        // Stores the value only, with no propagation and without touching dirty3.
        this.centerFlag = value;
    }

    void setAlignmentValue(int alignMode) {
        // Forces a manual alignment without the node-type checks that setAlignmentChecked applies.
        this.alignment = alignMode;
        this.autoAlignment = false;
    }

    void setAutoFlag(boolean value) {
        this.autoFlag = value;
        this.flags |= 1;
    }

    void setIndentValue(int indValue) {
        this.indentValue = indValue;
        this.autoIndent = false;
    }

    boolean isMultiLine() {
        // True when wrap is set or the orientation is anything other than 1.
        return this.wrapFlag || this.getOrientation() != 1 ? true : false;
    }

    void setTextFlag(boolean value) {
        // Clears only bit 1, so a flags value of 3 becomes 2 and the size bit is kept.
        this.flags = (byte) (value ? (flags | 1) : (flags & 0xfe));
    }

    int getNodeType() {
        // An entry reports its own chart type and a series its chart-type value. Any other owner
        // gives 14, the same fallback used by getSizeValue and getSeparator.
        if (this.owner2 instanceof ChildEntry) {
            return ((ChildEntry) this.owner2).getChartType();
        }

        if (this.owner2 instanceof Series) {
            return ((Series) this.owner2).getChartTypeValue();
        }

        return 14;
    }

    String getText2() {
        return this.text2;
    }

    int getTextIndex() {
        return this.textIndex;
    }

    boolean isAutoFlagLocal() {
        return this.autoFlag;
    }

    /**
     * Sets the text for this label and for the labels of the series' entries
     */
    public void setTextForAll(String newtext) {
        // Unlike propagate, this ignores dirty3 and overwrites the text of every entry that
        // already has a text style.
        int i;

        this.flags |= 1;
        this.text2 = newtext;
        this.textIndex = 0;
        this.autoFlag = false;

        if (this.owner2 != null && this.owner2 instanceof Series && ((Series) this.owner2).getErrorCache() != null) {
            i = ((Series) this.owner2).getErrorCache().size();
            for (int j = 0; j < i; ++j) {
                ChildEntry errorBar = ((Series) this.owner2).getErrorCache().get(j);

                if (errorBar.getTextStyle() != null) {
                    errorBar.ensureTextStyle().setTextForAll(newtext);
                }
            }
        }
    }

    boolean hasTextFlag() {
        // Tests bit 1 only; the 0xFF mask keeps a negative byte from changing the result.
        return (((this.flags & 0x00FF) & 1) != 0);
    }

    public void setAutoFlagOnly(boolean value) {
        this.autoFlag = value;
        this.flags |= 1;
    }

    @Override
    public void setTextRotation(int textRotation) {
        // Entries are updated before this style, regardless of their dirty3.
        int i;
        if (this.owner2 != null && this.owner2 instanceof Series && ((Series) this.owner2).getErrorCache() != null) {
            i = ((Series) this.owner2).getErrorCache().size();
            for (int j = 0; j < i; ++j) {
                ChildEntry errorBar = ((Series) this.owner2).getErrorCache().get(j);

                if (errorBar.getTextStyle() != null) {
                    errorBar.ensureTextStyle().setTextRotation(textRotation);
                }
            }
        }
        super.setTextRotation(textRotation);
    }

    /**
     * Computes the size without caching a shape for this style, following the same order of
     * fallbacks as getOrCreateShape. chartTexts.getOrCreateShape still creates and caches the
     * series' shape.
     */
    double computeSize() {
        TextStyle chartTexts;

        if (this.shape != null) {
            return this.shape.getSize();
        }

        Chart chart = this.getOwner();

        if (this.shape == null && this.getLinkedCellIndex() == -1 && this.owner2 != null && this.owner2 instanceof ChildEntry) {
            Series row2 = ((ChildEntry) this.getOwner2()).getSeries();
            chartTexts = row2.getDataLabelSettings();
            if (chartTexts != null && (chartTexts.shape != null || chartTexts.getLinkedCellIndex() != -1)) {
                ColorInfo pattern = new ColorInfo(chart.getWorkbook(), null, true);
                ColorInfo inheritPattern = chartTexts.getOrCreateShape();
                pattern.inherit(inheritPattern, null);

                if (this.isUseDefaultText()) {
                    pattern.setAnchor(new ColumnAnchor(this.getOwner(), inheritPattern.getColorIndex(), true));
                }

                return pattern.getSize();
            }
        }

        ColorInfo comp = null;
        if (this.shape == null) {
            comp = new ColorInfo(chart.getWorkbook(), null, true);
            comp.setColorIndex(10);

            if (this.linkedCellIndex != -1) {
                comp.inherit(this.getOwner().getWorkbook().getStyles().findById(this.linkedCellIndex).getFont(), null);
                comp.setLinked(true);

                ColumnAnchor anchor = this.getOwner().findGroupById(this.linkedCellIndex);
                if (anchor != null) {
                    ColumnAnchor linkGroupAnchor = new ColumnAnchor(anchor.sheet, 0, false);
                    linkGroupAnchor.copyFrom(anchor);

                    comp.setAnchor(linkGroupAnchor);
                }
            } else {
                comp.inherit(chart.getChartOptions().getDefaultColorInfo(), null);

                if (this.isUseDefaultText()) {
                    comp.setAnchor(new ColumnAnchor(this.getOwner(), 10, true));
                }
            }
        }

        if (comp != null) {
            return comp.getSize();
        }

        return chart.getChartOptions().getDefaultColorInfo().getSize();
    }

    public void setAlignmentChecked(int alignMode) {
        // Re-selecting the current code only switches off auto mode.
        if (this.alignment == alignMode) {
            this.autoAlignment = false;
            return;
        }

        // A code not allowed for the node type returns with both alignment and auto mode
        // unchanged. For example, 8 is kept only for series-group types, while 0 is always
        // accepted.
        switch (alignMode) {
            case 0:
                this.autoAlignment = false;
                break;
            case 1:
            case 2:
                if (ChartList.isMultiAxisType(this.getNodeType()) || ChartList.isSeriesGroupType(this.getNodeType())) {
                    this.autoAlignment = false;
                } else {
                    return;
                }
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                if (ChartList.isPieType(this.getNodeType()) || ChartList.isSurfaceType(this.getNodeType()) || ChartList.isDoughnutType(this.getNodeType())) {
                    this.autoAlignment = false;
                } else {
                    return;
                }
                break;
            case 8:
                if (ChartList.isSeriesGroupType(this.getNodeType())) {
                    this.autoAlignment = false;
                } else {
                    return;
                }
                break;
            case 3:
                if ((ChartList.isMultiAxisType(this.getNodeType()) && !ChartList.isSmoothType(this.getNodeType())) || ChartList.isSeriesGroupType(this.getNodeType())) {
                    this.autoAlignment = false;
                } else {
                    return;
                }
                break;
            default:
                return;
        }
        this.alignment = alignMode;
    }

    int getRawSize() {
        // The stored code, without inheritance or the derived newline code.
        return this.sizeValue;
    }

    public void setSize(int value) {
        this.setSizeCode(value);
    }

    boolean hasSizeFlag() {
        return (((this.flags & 0x00FF) & 2) != 0);
    }

    public void setSeparatorText(String separatorText) {
        // Null or empty gives code 0 with bit 2 set, so the separator is explicitly empty and
        // neither inheritance nor the newline default applies.
        if ((separatorText == null) || "".equals(separatorText)) {
            this.setSize(0);
            return;
        }

        // Positions 0 to 4 in SEPARATORS give codes 2, 4, 3, 1 and 5, matching the strings in
        // applySeparator. For example, "; " is at position 2 and gets code 3. Any other text gets
        // 6.
        switch (SEPARATORS.indexOf(separatorText)) {
            case 0: //comma
                this.setSize(2);
                break;
            case 4: // newline
                this.setSize(5);
                break;
            case 1: // dot
                this.setSize(4);
                break;
            case 2:
                this.setSize(3);
                break;
            case 3:
                this.setSize(1);
                break;
            default:
                this.setSize(6);
                break;
        }
        // Custom text is stored cut to its first 255 characters.
        this.separator = (separatorText.length() > 255) ? separatorText.substring(0, 255) : separatorText;
    }

    Object getOwner2() {
        return owner2;
    }

    public void setSortOrder(int sorder) {
        this.sortOrder = sorder;
    }

    boolean isOwnerRow() {
        return this.owner2 instanceof Series;
    }

    public void setVerticalFlag(boolean newflag) {
        // Propagates, then changes the field only for node types 12 and 13. dirty3 is still set,
        // so on other types a call with true leaves vertical false but stops inheritance.
        this.propagate((byte) 3, newflag);
        if (this.verticalFlag != newflag) {
            int nodeType = this.getNodeType();

            if (nodeType == 12 || nodeType == 13) {
                this.verticalFlag = newflag;
            }
        }
        this.dirty3 = true;
    }

    boolean hasMultipleFlags() {
        // Shrink alone returns true. Otherwise left, wrap, horizontal and vertical are counted,
        // and wrap together with horizontal as the only pair is allowed. Left with wrap gives 2
        // and returns true; wrap with horizontal returns false.
        int count = 0;
        if (this.shrinkFlag) {
            return true;
        }

        if (this.leftFlag) {
            ++count;
        }
        // Wrap and horizontal are read through the inheriting getters, while left, vertical and
        // shrink are read from local fields.
        if (this.isWrapFlag()) {
            ++count;
        }
        if (this.isHorizontalFlag()) {
            ++count;
        }
        if (this.verticalFlag) {
            ++count;
        }
        if (count == 2 && (this.isWrapFlag() && this.isHorizontalFlag())) {
            return false;
        }
        return count > 1;
    }

    public void setWrapFlag(boolean newflag) {
        this.propagate((byte) 2, newflag);
        // dirty3 is set even when newflag equals the current value.
        this.dirty3 = true;
        if (this.wrapFlag == newflag) {
            //ignore
        } else {
            this.wrapFlag = newflag;
        }
    }

    boolean hasCombinedFlags() {
        boolean m;
        int nCount;

        nCount = 0;
        // On line subtypes, wrap and shrink swap roles: wrap returns true at once and shrink is
        // counted.
        m = ChartList.isLineType(this.getOwner().getChartSubtype());

        if (m) {
            if (this.wrapFlag) {
                return true;
            }
        } else if (this.shrinkFlag) {
            return true;
        }

        if (this.leftFlag) {
            ++nCount;
        }

        if (m ? this.shrinkFlag : this.wrapFlag) {
            ++nCount;
        }

        if (this.horizontalFlag) {
            ++nCount;
        }

        if (this.verticalFlag) {
            ++nCount;
        }

        // Wrap with horizontal as the only pair is allowed only while the stored code is 0. With
        // code 2 the same pair returns true.
        if (nCount == 2 && (this.isWrapFlag() && this.isHorizontalFlag()) && this.sizeValue == 0) {
            return false;
        }
        return nCount > 1;
    }

    public void setIndentFlag(boolean newflag) {
        // Like setLeftFlag, this marks dirty3 only on an actual change.
        this.propagate((byte) 11, newflag);
        if (this.indentFlag == newflag) {
            return;
        }
        this.indentFlag = newflag;
        this.dirty3 = true;
    }

    boolean anyFlagSet() {
        // Reads local fields only. anyFlagOrShrink adds shrink through its inheriting getter.
        return this.verticalFlag || this.wrapFlag || this.horizontalFlag || this.leftFlag;
    }

    public void setCenterFlagPropagated(boolean value) {
        // Unlike setCenterFlag, this propagates and marks dirty3.
        this.propagate((byte) 5, value);
        this.centerFlag = value;
        this.dirty3 = true;
    }

    boolean anyFlagOrShrink() {
        return this.anyFlagSet() || this.isShrinkFlag();
    }

    public void setHorizontalFlag(boolean newflag) {
        this.propagate((byte) 1, newflag);
        // The field changes only for node types 35, 36 and 44 to 49, but dirty3 is set for any
        // node type.
        this.dirty3 = true;
        if (this.horizontalFlag == newflag) {
            return;
        } else {
            int nodeType = this.getNodeType();

            if (nodeType == 35 || nodeType == 36 || (nodeType >= 44 && nodeType <= 49)) {
                this.horizontalFlag = newflag;
            }
        }
    }

    static {
        // This order fixes the positions that setSeparatorText maps to size codes, so reordering
        // it changes those codes.
        SEPARATORS = new FontList(", ", ". ", "; ", " ", "\n");
    }

    // The manual layout read from the file, in 1/4000 of the chart: x goes to the left position,
    // y to the right one, w and h to the top and bottom values.
    private int leftPosition;
    private int rightPosition;
    private int topValue;
    private int bottomValue;
    private int verticalValue;
    /**
     * Starts true. The setters in this group store values only, with no checks.
     */
    private boolean factorMode = true;
    private boolean topEnabled;
    private boolean bottomEnabled;

    void setLeftPosition(int value) {
        this.leftPosition = value;
    }

    void setRightPosition(int value) {
        this.rightPosition = value;
    }

    void setTopValue(int value) {
        this.topValue = value;
    }

    void setBottomValue(int value) {
        this.bottomValue = value;
    }

    void setVerticalValue(int value) {
        this.verticalValue = value;
    }

    void setFactorMode(boolean value) {
        this.factorMode = value;
    }

    void setTopEnabled(boolean value) {
        this.topEnabled = value;
    }

    void setBottomEnabled(boolean value) {
        this.bottomEnabled = value;
    }

    /** The chart's default text font this text starts from (Chart.getChartOptions). */
    ColorInfo baseStyle;

    /** The kind of object the text labels: 6 a trendline's label, 5 any other chart text. */
    int objectType;

    void setObjectType(int objectType) {
        this.objectType = objectType;
    }

    /**
     * Returns the value the constructor chose from the owner's type, unless setObjectType changed
     * it later.
     */
    @Override
    int getType() {
        return this.objectType;
    }

    /** Whether the manual layout gives the text's width or height as an edge value. */
    boolean isAbsolute() {
        return this.topEnabled;
    }

    /**
     * Returns the bottomEnabled value set through setBottomEnabled.
     */
    boolean isFixed() {
        return this.bottomEnabled;
    }

    /** The text's x and y offsets from its default place, in 4000ths of the chart. */
    int getAnchorX() {
        return this.leftPosition;
    }

    /**
     * Returns the value stored by setRightPosition.
     */
    int getAnchorY() {
        return this.rightPosition;
    }
}
