/*
 * Holds the formatting of one chart text element and copies it onto the chart objects that show
 * it: legend entries, axis sub-charts, axis unit labels, series data labels, error-bar labels and
 * trendline labels. applyCommon does the shared work of linked cell index, font color, position,
 * size, fill and line. Each apply method then adds its own text, visibility, orientation, rotation
 * and label flags. applyRun finds its target through the owner and child indices in the
 * NumberingInfo, and for a whole-series label it passes the finished style to applyToChildren,
 * which copies it onto the series' error-bar labels. The packed flags word, the marker byte and
 * the outline, name and layout fields must be set before an apply method is called.
 */
package app.sheet;

import geom2.Bounds;
import app.util.ValueUtils;
import java.util.ArrayList;
import java.util.Iterator;

class RunProperties extends DrawingElement {
    /**
     * While true, applyRun and applyToCell leave the target's alignment alone; setOutlineLevel
     * clears it.
     */
    boolean inheritOutline = true;
    boolean keepLines = false;
    /**
     * When false, the target gets bookmarkName as its name, or tableIndex as its text index when
     * bookmarkName is null or empty.
     */
    boolean useDefaultName = true;
    /**
     * When true, every apply method leaves the target's rotation unchanged.
     */
    boolean omitSpacing = false;
    /**
     * In applyCommon, forces the visible and enabled flags off even at a zero offset, unless
     * keepSize is set.
     */
    boolean suppressFrame = false;
    /**
     * When true, applyFormatting leaves the sub-chart's text body in batch mode and its shape
     * style in state 0.
     */
    boolean lockLayout = false;
    /**
     * Its font list supplies the color that isSameSection compares parentStyle against.
     */
    private Workbook3 document;
    private String bookmarkName;
    private boolean hidden3;
    private int outlineLevel;
    /**
     * Only the low 16 bits are read: 0x40 drops the text, 0x10 sets the dirty flag, and 0x4,
     * 0x1000, 0x2000 and 0x4000 feed label flags 1, 2, 4 and 3.
     */
    int flags;
    /**
     * Only whether it is null matters to setUseDefaultText and, in write, to setAutoScale;
     * writeBody and applyCommon also hand the value itself.
     */
    ColumnAnchor shading;
    /**
     * Written as the font color only when it differs from the document font color at the linked
     * index.
     */
    private ArgbColor parentStyle;
    private int tableIndex;
    /**
     * Created lazily by getBorders, but applyCommon and applyFormatting pass the field as it is,
     * so they can hand null.
     */
    private Bounds borders;
    /**
     * Locates the target for applyRun and applyTarget and holds the marker byte and separator;
     * ensureNumbering creates it on first use, while getNumbering may return null.
     */
    private NumberingInfo numbering;

    RunProperties(Workbook3 document, Chart chart) {
        super(chart);
        this.document = document;
    }

    /**
     * Copies the linked cell index, default-text state and font color onto a legend entry; with no
     * linked index (-1) only the text rotation flag is set.
     */
    void write(LegendEntry writer) {
        if (this.getLinkedCellIndex() != -1) {
            writer.setPlacement(this.getLinkedCellIndex());
            writer.setAutoScale(this.shading != null);
            // A linked font whose color already matches the document font gets no explicit color.
            if (!this.isSameSection()) {
                writer.getOrCreateColor().setFontColor(this.parentStyle);
            }
        }
        // Unlike writeBody, the background mode is always written and the line format never is.
        writer.setFlag(this.getTextRotation());
    }

    /**
     * Formats an axis sub-chart. Batch mode is turned on and the shape style set to state 0 before
     * anything is copied; at the end both are set back to false and 1, unless lockLayout keeps
     * them as they are.
     */
    void applyFormatting(SubChart chart) {
        chart.picture = this.picture;
        chart.getOrCreateTextBody().setBatchMode(true);
        chart.getOrCreateTextBody().setModified(true);
        chart.getShapeStyle().setState(0);
        this.applyCommon(chart, false, false);
        chart.setTextLink(this.borders);
        chart.setPrintable(true);
        // Bit 0x40 means no text: the value is cleared and the null and dirty flags are left
        // untouched. For example, flags 0x50 clears the text and ignores 0x10.
        if ((this.flags & 0xffff & 0x40) != 0) {
            chart.setTextValue(null);
        } else {
            chart.setTextValue(this.resolveText());
            chart.setNullValue(false);
            chart.setDirtyAndClear((this.flags & 0xffff & 0x10) != 0);
        }
        chart.setHidden(this.isHidden3());
        chart.setIndex(this.getIndex());
        chart.setOrientation(this.getOrientation());
        chart.setTransformMode(this.getTransformMode());
        if (!this.omitSpacing) {
            chart.setRotation(this.getRotation2());
        }
        // Null children leave the sub-chart's own children in place.
        if (this.getChildren() != null) {
            chart.setChildren(this.getChildren());
        }
        if (!this.lockLayout) {
            chart.getOrCreateTextBody().setBatchMode(false);
            chart.getShapeStyle().setState(1);
        }
    }

    /**
     * Copies a series label style onto the series' error-bar labels. Entries whose owner index
     * equals index and whose child index is not 0xffff (the whole-series value in applyRun) name
     * labels that are formatted separately. Those labels are skipped and all others get the style.
     * With no such entry, every error-bar label that has a text style is overwritten.
     */
    void applyToChildren(TextStyle style, int index, ArrayList children) {
        Series series = (Series) style.getOwner2();
        // A series without data label settings passes nothing on to its children.
        if (series.getDataLabelSettings() == null) {
            return;
        }
        ArrayList<Integer> targetIndices = new ArrayList<>();
        if (children != null) {
            for (int i = children.size() - 1; i >= 0; --i) {
                NumberingInfo numbering = (NumberingInfo) children.get(i);
                // Both indices are compared by their low 16 bits, so a stored -1 reads as 0xffff
                // and counts as whole-series.
                if ((numbering.ownerIndex & 0xffff) == index && (numbering.childIndex & 0xffff) != 0xffff) {
                    BlobBuffer.add(targetIndices, numbering.childIndex);
                }
            }
        }
        int j;
        if (targetIndices.size() == 0) {
            for (j = 0; j < series.getErrorBarSet().size(); ++j) {
                TextStyle child = series.getErrorBarSet().get(j).getTextStyle();
                if (child != null) {
                    this.copyTo(style, child);
                }
            }
        } else {
            for (j = 0; j < series.getErrorBarSet().size(); ++j) {
                ChildEntry child = series.getErrorBarSet().get(j);
                TextStyle childStyle = child.getTextStyle();
                if (childStyle != null) {
                    // Linear search; an error-bar label whose index matches any collected child
                    // index gets no copy.
                    Iterator iterator = targetIndices.iterator();
                    boolean flag = true;
                    while (iterator.hasNext()) {
                        Integer value = (Integer) iterator.next();
                        if ((value & 0xffff) == child.index) {
                            flag = false;
                            break;
                        }
                    }
                    if (flag) {
                        this.copyTo(style, childStyle);
                    }
                }
            }
        }
    }

    void setBookmarkName(String text) {
        this.bookmarkName = text;
    }

    void setHidden2(boolean hidden) {
        this.hidden3 = hidden;
    }

    /**
     * Also clears inheritOutline, so applyRun and applyToCell write the level instead of leaving
     * the target's alignment.
     */
    void setOutlineLevel(int level) {
        this.inheritOutline = false;
        this.outlineLevel = level;
    }

    boolean isHidden5() {
        return this.hidden3;
    }

    Bounds getBorders() {
        if (this.borders == null) {
            this.borders = new Bounds();
        }
        return this.borders;
    }

    /**
     * Creates the record on first call, so applyRun, applyTarget and applyToCell never see null.
     */
    NumberingInfo ensureNumbering() {
        if (this.numbering == null) {
            this.numbering = new NumberingInfo();
        }
        return this.numbering;
    }

    NumberingInfo getNumbering() {
        return this.numbering;
    }

    /**
     * A linked index above 4 is lowered by one before the font lookup, so 4 and 5 both read font 4
     * and 6 reads font 5. That font's color is then compared with parentStyle through
     * ValueUtils.areEqualOrNull.
     */
    boolean isSameSection() {
        int sectionIndex = this.getLinkedCellIndex() > 4 ? this.getLinkedCellIndex() - 1 : this.getLinkedCellIndex();
        ArgbColor candidateStyle = this.document.getFonts().getItemAt(sectionIndex).getFontColor();
        return ValueUtils.areEqualOrNull(candidateStyle, this.parentStyle);
    }

    /**
     * Text index used when useDefaultName is false and bookmarkName is null or empty.
     */
    void setTableIndex(int value) {
        this.tableIndex = value;
    }

    /**
     * Formats an axis units label. Unlike applyFormatting, the text is always set, and bit 0x40
     * turns units off on the painter instead of clearing the text.
     */
    void applyParagraph(Painter painter, NumberUnitsAxis target, ArrayList children) {
        this.applyCommon(target, false, false);
        target.setText(this.resolveText());
        if ((this.flags & 0xffff & 0x40) != 0) {
            painter.setUnitsEnabled(false);
        }
        target.picture = this.picture;
        target.setHidden(this.isHidden3());
        target.setIndex(this.getIndex());
        target.setOrientation(this.getOrientation());
        target.setTransformMode(this.getTransformMode());
        if (!this.omitSpacing) {
            target.setRotation(this.getRotation2());
        }
    }

    /**
     * Formats the label the numbering record points to. ownerIndex picks an entry in owners. Tag 0
     * is a series: childIndex 0xffff means its data labels and any other value one of its
     * error-bar labels. Tag 1 is a trendline label. Any other tag, a null entry or an index past
     * the end of the list returns without changes. For a series, its own chart type replaces the
     * chart subtype in the checks below.
     */
    void applyRun(Chart chart, ArrayList owners, ArrayList children) {
        int chartType = chart.getChartSubtype();
        // The index is read as unsigned 16 bits, so a stored -1 becomes 65535 and returns here
        // before owners.get.
        if ((this.ensureNumbering().ownerIndex & 0xffff) >= owners.size()) {
            return;
        }
        int targetChildIndex = -1;
        int ownerType = 0; // 1 when the owner is a series
        TextStyle style = null;
        PendingRead owner = (PendingRead) owners.get(this.ensureNumbering().ownerIndex & 0xffff);
        if (owner != null) {
            if (owner.tag == 0) {
                Series series = (Series) owner.key;
                ownerType = 1;
                chartType = series.getChartType();
                if (this.ensureNumbering().childIndex == 0xffff) {
                    // Remembers the series index so the finished style is copied to its error-bar
                    // labels at the end.
                    targetChildIndex = this.ensureNumbering().ownerIndex & 0xffff;
                    style = series.getDataLabels();
                } else {
                    ChildEntry child = series.getErrorBarSet().find(this.ensureNumbering().childIndex & 0xffff);
                    style = child.ensureTextStyle();
                }
            } else {
                if (owner.tag != 1) {
                    return;
                }
                Trendline trendline = (Trendline) owner.key;
                style = trendline.getLabel();
            }
        }
        if (owner == null) {
            return;
        }
        this.applyCommon(style, false, false);
        style.setText(this.text);
        style.picture = this.picture;
        style.setDirtyFlag((this.flags & 0xffff & 0x10) != 0);
        style.setNullValue((this.flags & 0xffff & 0x40) != 0);
        style.setChildren(this.getChildren());
        style.setHidden(this.isHidden3());
        style.setIndex(this.getIndex());
        style.setOrientation(this.getOrientation());
        style.setTransformMode(this.getTransformMode());
        if (!this.omitSpacing) {
            style.setRotation(this.getRotation2());
        }
        // Example: outlineLevel 3 on a series of chart type 7, 8, 15 or 16 writes 0. The same
        // level on a trendline label, or any other level, is written unchanged.
        if (!this.inheritOutline) {
            boolean demoted = false;
            if (this.outlineLevel != 9 && ownerType != 0 && this.outlineLevel == 3
                    && (chartType == 7 || chartType == 8 || chartType == 15 || chartType == 16)) {
                style.setAlignmentValue(0);
                demoted = true;
            }
            if (!demoted) {
                style.setAlignmentValue(this.outlineLevel);
            }
        }
        style.setAutoFlag(this.useDefaultName);
        if (!this.useDefaultName) {
            if (this.bookmarkName == null || "".equals(this.bookmarkName)) {
                style.setTextIndex(this.tableIndex);
            } else {
                style.setText2(this.bookmarkName);
            }
        }
        style.setCenterFlag(this.keepLines);
        // With a marker byte, its bits give the label flags: 0x1 is 5, 0x2 is 3, 0x4 is 1, 0x8 is
        // 2 and 0x10 is 4, so marker 0x06 sets flags 3 and 1 and clears 5, 2 and 4. A zero marker
        // falls back to the flags word.
        if (this.ensureNumbering().hasMarker) {
            byte marker = this.ensureNumbering().marker;
            if (marker == 0) {
                style.setFlagByIndex(1, (this.flags & 0xffff & 0x4) != 0);
                style.setFlagByIndex(2, (this.flags & 0xffff & 0x1000) != 0);
                style.setFlagByIndex(4, (this.flags & 0xffff & 0x2000) != 0);
                style.setFlagByIndex(3, (this.flags & 0xffff & 0x4000) != 0);
            } else {
                marker &= 0xff;
                style.setFlagByIndex(5, (marker & 0x1) != 0);
                style.setFlagByIndex(3, (marker & 0x2) != 0);
                style.setFlagByIndex(1, (marker & 0x4) != 0);
                style.setFlagByIndex(2, (marker & 0x8) != 0);
                style.setFlagByIndex(4, (marker & 0x10) != 0);
            }
            style.setSeparatorText(this.ensureNumbering().separator);
        } else {
            // Without a marker, line chart types move bit 0x4000 from flag 3 to flag 5 and clear
            // flag 3, but only when the style's dirty3 is set; otherwise the plain mapping
            // applies.
            if (style.dirty3) {
                style.setFlagByIndex(1, (this.flags & 0xffff & 0x4) != 0);
                style.setFlagByIndex(2, (this.flags & 0xffff & 0x1000) != 0);
                style.setFlagByIndex(4, (this.flags & 0xffff & 0x2000) != 0);
                if (ChartList.isLineType(chartType)) {
                    style.setFlagByIndex(5, (this.flags & 0xffff & 0x4000) != 0);
                    style.setFlagByIndex(3, false);
                } else {
                    style.setFlagByIndex(3, (this.flags & 0xffff & 0x4000) != 0);
                }
            } else {
                style.setFlagByIndex(1, (this.flags & 0xffff & 0x4) != 0);
                style.setFlagByIndex(2, (this.flags & 0xffff & 0x1000) != 0);
                style.setFlagByIndex(4, (this.flags & 0xffff & 0x2000) != 0);
                style.setFlagByIndex(3, (this.flags & 0xffff & 0x4000) != 0);
            }
        }
        if (targetChildIndex != -1) {
            this.applyToChildren(style, targetChildIndex, children);
        }
    }

    /**
     * Picks the axis named by the numbering target: 2 is the value axis and 3 the category axis,
     * and 7 is the third axis for the primary set only. useAlternate selects the secondary axes.
     * Any other target returns without formatting anything.
     */
    void applyTarget(Chart chart, boolean useAlternate) {
        Painter painter = null;
        if (useAlternate) {
            switch (this.ensureNumbering().target) {
                case 2:
                    painter = chart.getSecondaryValueAxis();
                    break;
                case 3:
                    painter = chart.getSecondaryCategoryAxis();
                    break;
                default:
                    return;
            }
        } else {
            switch (this.ensureNumbering().target) {
                case 2:
                    painter = chart.getValueAxis();
                    break;
                case 3:
                    painter = chart.getCategoryAxis();
                    break;
                case 7:
                    painter = chart.getThirdAxis();
                    break;
                default:
                    return;
            }
        }
        this.applyFormatting(painter.getOrCreateSubChart());
    }

    /**
     * Writes the linked cell index, default-text state and font color onto a shape; unlike write,
     * setUseDefaultText also gets the shading object.
     */
    void writeBody(ShapeBase2 sink) {
        if (this.getLinkedCellIndex() != -1) {
            sink.setLinkedCellIndex(this.getLinkedCellIndex());
            sink.setUseDefaultText(this.shading != null, this.shading);
            if (!this.isSameSection()) {
                sink.getOrCreateShape().setFontColor(this.parentStyle);
            }
        }
        // Font index and scaling are written even for empty nodes. The line format and the
        // background mode are written only for non-empty ones.
        if (this.isDirty()) {
            return;
        }
        sink.getOrCreateTextBody().copyFrom(this.getOrCreateTextBody());
        sink.setTextRotationValue(this.getTextRotation());
    }

    /**
     * The text's place in 4000ths of the chart is ShapeBase2's x, y, dx and dy (getWidthValue,
     * getHeightValue, getZOrder, getRotationValue, as AnchorRecord.writeRectangle writes them),
     * and its automatic y, x and size are the visibleFlag, printable and enabled flags.
     */
    void applyCommon(ShapeBase2 shape, boolean skipGeometry, boolean keepSize) {
        // The field is passed as is, so a node whose borders were never requested hands over null.
        shape.setTextLink(this.borders);
        if (this.getLinkedCellIndex() != -1) {
            shape.setLinkedCellIndex(this.getLinkedCellIndex());
            shape.setUseDefaultText(this.shading != null, this.shading);
            if (!this.isSameSection()) {
                shape.getOrCreateShape().setFontColor(this.parentStyle);
            }
        }
        // Geometry cases: shape type 3 with width and height both above -2000, and types 4, 5 and
        // 7, take the else branch. Other types take the first branch. Type 3 with width or height
        // at or below -2000 gets no geometry at all.
        if (!skipGeometry) {
            if ((shape.getType() != 3 || this.getWidthValue() <= -2000 || this.getHeightValue() <= -2000)
                    && shape.getType() != 4 && shape.getType() != 5 && shape.getType() != 7) {
                if (shape.getType() != 3) {
                    shape.setWidthOnly(this.getWidthValue());
                    shape.setHeightOnly(this.getHeightValue());
                    shape.setZOrder(this.getZOrder());
                    shape.setHeight(this.getRotationValue());
                    shape.setVisibleFlag(this.isVisibleFlag());
                    shape.setEnabled(this.isMovableFlag());
                    shape.setPrintable(this.isEnabled());
                    // In this branch only type 6 gets an anchor offset and spans. For any type, a
                    // nonzero offset or suppressFrame clears the visible and enabled flags just
                    // copied, unless keepSize is set.
                    if (!keepSize && (this.suppressFrame || this.getWidthValue() != 0 || this.getHeightValue() != 0)) {
                        shape.setVisibleFlag(false);
                        shape.setEnabled(false);
                        if (shape.getType() == 6 || shape.getType() == 5) {
                            setAnchorPosition(shape, this.getWidthValue(), this.getHeightValue());
                            shape.setRowSpan(this.getZOrder());
                            shape.setColSpan(this.getRotationValue());
                        }
                    }
                }
            } else {
                shape.setWidthOnly(this.getWidthValue());
                shape.setHeightOnly(this.getHeightValue());
                shape.setZOrder(this.getZOrder());
                shape.setHeight(this.getRotationValue());
                shape.setVisibleFlag(this.isVisibleFlag());
                shape.setEnabled(this.isMovableFlag());
                shape.setPrintable(this.isEnabled());
                // Example: width 100 and height 0 on a type 3 shape set the anchor offset (100, 0)
                // and the row and column spans from z-order and rotation. Unless keepSize is set,
                // the visible and enabled flags are then cleared. With both at zero, only the
                // spans are set.
                if (this.getWidthValue() != 0 || this.getHeightValue() != 0) {
                    setAnchorPosition(shape, this.getWidthValue(), this.getHeightValue());
                    shape.setRowSpan(this.getZOrder());
                    shape.setColSpan(this.getRotationValue());
                    shape.setVisibleFlag(this.isVisibleFlag());
                    shape.setEnabled(this.isMovableFlag());
                    shape.setPrintable(this.isEnabled());
                    if (!keepSize && (this.suppressFrame || this.getWidthValue() != 0 || this.getHeightValue() != 0)) {
                        shape.setVisibleFlag(false);
                        shape.setEnabled(false);
                    }
                } else {
                    shape.setRowSpan(this.getZOrder());
                    shape.setColSpan(this.getRotationValue());
                }
            }
        }
        shape.setTextRotationValue(this.getTextRotation());
        // Fill, line format and lock state are copied only for non-empty nodes, so setDirty here
        // always receives false.
        if (!this.isDirty()) {
            shape.getShapeStyle().copyFrom(this.getShapeStyle(), null);
            shape.getOrCreateTextBody().copyFrom(this.getOrCreateTextBody());
            shape.setLockedFlag(this.isLocked());
            shape.setDirty(this.isDirty());
        }
        // Each extra data block is copied only when present, so a null never replaces the target's
        // own value.
        if (this.getAltData() != null) {
            shape.setAltData(this.getAltData());
        }
        if (this.getImageData() != null) {
            shape.setImageData(this.getImageData());
        }
        if (this.extraDataC != null) {
            shape.extraDataC = this.extraDataC;
        }
        if (this.extraDataD != null) {
            shape.extraDataD = this.extraDataD;
        }
        if (this.extraDataE != null) {
            shape.extraDataE = this.extraDataE;
        }
    }

    void setParentStyle(ArgbColor style) {
        this.parentStyle = style;
    }

    /**
     * Formats a label the caller has already chosen, with the same steps as applyRun but without
     * its chart-type cases. An index other than -1 then passes the style on through
     * applyToChildren.
     */
    void applyToCell(TextStyle childStyle, int index, ArrayList children) {
        this.applyCommon(childStyle, false, false);
        childStyle.setText(this.resolveText());
        childStyle.setDirtyFlag((this.flags & 0xffff & 0x10) != 0);
        childStyle.setHidden(this.isHidden3());
        childStyle.setIndex(this.getIndex());
        childStyle.setOrientation(this.getOrientation());
        childStyle.setTransformMode(this.getTransformMode());
        if (!this.omitSpacing) {
            childStyle.setRotation(this.getRotation2());
        }
        // The level is written as is here; only applyRun turns it into 0 for certain chart types.
        if (!this.inheritOutline) {
            childStyle.setAlignmentValue(this.outlineLevel);
        }
        childStyle.setAutoFlag(this.useDefaultName);
        if (!this.useDefaultName) {
            if (this.bookmarkName == null || "".equals(this.bookmarkName)) {
                childStyle.setTextIndex(this.tableIndex);
            } else {
                childStyle.setText2(this.bookmarkName);
            }
        }
        childStyle.setCenterFlag(this.keepLines);
        // A zero marker gets no special case here: all its bits read as clear, so flags 5, 3, 1, 2
        // and 4 are all cleared.
        if (this.ensureNumbering().hasMarker) {
            byte marker = (byte) (this.ensureNumbering().marker & 0xff);
            childStyle.setFlagByIndex(5, (marker & 0x1) != 0);
            childStyle.setFlagByIndex(3, (marker & 0x2) != 0);
            childStyle.setFlagByIndex(1, (marker & 0x4) != 0);
            childStyle.setFlagByIndex(2, (marker & 0x8) != 0);
            childStyle.setFlagByIndex(4, (marker & 0x10) != 0);
            if (this.ensureNumbering().separator != null) {
                char separator = this.ensureNumbering().separator.charAt(0);
                // Only the first character counts: space, comma, semicolon, period and newline
                // give sizes 1 to 5, and any other character leaves the size unchanged.
                switch (separator) {
                    case ' ':
                        childStyle.setSize(1);
                        break;
                    case ',':
                        childStyle.setSize(2);
                        break;
                    case ';':
                        childStyle.setSize(3);
                        break;
                    case '.':
                        childStyle.setSize(4);
                        break;
                    case '\n':
                        childStyle.setSize(5);
                        break;
                }
            }
        } else {
            // With no marker and dirty3 clear, no label flags are written at all, unlike applyRun.
            if (childStyle.dirty3) {
                childStyle.setFlagByIndex(1, (this.flags & 0xffff & 0x4) != 0);
                childStyle.setFlagByIndex(2, (this.flags & 0xffff & 0x1000) != 0);
                childStyle.setFlagByIndex(4, (this.flags & 0xffff & 0x2000) != 0);
                childStyle.setFlagByIndex(3, (this.flags & 0xffff & 0x4000) != 0);
            }
        }
        if (index != -1) {
            this.applyToChildren(childStyle, index, children);
        }
    }

    /**
     * Copies a finished label style onto another label: link, text body, shape style, naming,
     * rotation, orientation and index, but no position or size. The label flags are only ever set,
     * never cleared, so the target keeps any flag the source lacks.
     */
    void copyTo(TextStyle source, TextStyle target) {
        target.setUseDefaultText(source.isUseDefaultText(), null);
        target.setTextRotationValue(source.getTextRotation());
        target.setDirty(source.isDirty());
        target.getOrCreateTextBody().copyFrom(source.getOrCreateTextBody());
        target.getShapeStyle().copyFrom(source.getShapeStyle(), null);
        target.setLinkedCellIndex(source.getLinkedCellIndex());
        // A source without its own color leaves the target's color as it is.
        ColorInfo color = source.getShapeOrNull();
        if (color != null) {
            target.getOrCreateShape().apply(color, null);
        }
        target.setAutoFlag(source.isAutoFlag());
        if (!source.isAutoFlag()) {
            if (source.getText2() == null || "".equals(source.getText2())) {
                target.setTextIndex(source.getTextIndex());
            } else {
                target.setText2(source.getText2());
            }
        }
        target.setRotation(source.getRotation2());
        target.setOrientation(source.getOrientation());
        target.setTransformMode(source.getTransformMode());
        target.setIndex(source.getIndex());
        if (source.dirty3 && (source.dirty3)) {
            if (source.isLeftFlag()) {
                target.setFlagByIndex(1, true);
            }
            if (source.isHorizontalFlag()) {
                target.setFlagByIndex(2, true);
            }
            if (source.isWrapFlag()) {
                target.setFlagByIndex(3, true);
            }
        }
    }

    /**
     * The text's offset from its default place (the Pos record's x1 and y1 that AnchorRecord writes
     * back), kept by each text class under its own names; a data label also notes the layout as a
     * .xls one (2003; a .xlsx layout gives 2007).
     */
    private static void setAnchorPosition(ShapeBase2 shape, int x, int y) {
        // Any other shape type gets no offset.
        if (shape instanceof TextStyle) {
            ((TextStyle) shape).setVerticalValue(2003);
            ((TextStyle) shape).setLeftPosition(x);
            ((TextStyle) shape).setRightPosition(y);
        } else if (shape instanceof SubChart) {
            ((SubChart) shape).setLeftValue(x);
            ((SubChart) shape).setTopValue(y);
        } else if (shape instanceof NumberUnitsAxis) {
            ((NumberUnitsAxis) shape).setLeftValue(x);
            ((NumberUnitsAxis) shape).setTopValue(y);
        }
    }

    /**
     * With keepSize true, a nonzero offset or suppressFrame no longer clears the visible and
     * enabled flags, so the node's own values stay.
     */
    void applyWithFlags(ShapeView shape, boolean skipGeometry) {
        this.applyCommon(shape, skipGeometry, true);
    }
}
