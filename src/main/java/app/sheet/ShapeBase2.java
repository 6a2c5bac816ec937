/*
 * Holds the formatting and placement state of one chart element owned by a Chart: sizes and
 * positions, a bit field of style flags, several boolean flags and four sub-objects built on first
 * use (fill format, text body, chart properties and the font-like ColorInfo). The ColorInfo comes
 * from one of three sources: a linked index looked up in the workbook's formula stack, a
 * SubChart's merged child borders in single mode, or the chart's default format. copyFrom rebuilds
 * this element's whole state from another element, copyTransform copies only the fill, text body
 * and chart properties, and isSameAs compares the scalar state.
 */
package app.sheet;

import geom2.Bounds;

public class ShapeBase2 {
    private Track textBody;
    private FillFormat shapeStyle;
    /**
     * Null until getOrCreateShape or copyFrom builds it; while it is null and linkedCellIndex is
     * set, the linked formula-stack entry stands in for it.
     */
    protected ColorInfo shape;
    boolean locked;
    /**
     * isSameAs compares it only when both elements have one; copyFrom copies its four values into
     * a new object.
     */
    private Bounds bounds;
    private ShapeStyle chartProperties;
    private byte[] imageData;
    private byte[] altData;
    byte[] extraDataC;
    byte[] extraDataD;
    byte[] extraDataE;
    /**
     * Bit field: setStyleFlag owns bit 1, setExtraFlag bit 2, setStyleBitFour bit 4,
     * setFlagEightBit bit 8 and setExtraFlagBit bit 16; isFlagOneSet, isFlagTwoSet and
     * hasExtraFlag read bits 1, 2 and 16.
     */
    private byte styleFlags;
    private int anchorRow;
    private int anchorCol;
    private int rowSpan;
    private int colSpan;
    private int left;
    private int top;
    private int right;
    private int bottom;
    private int width;
    private int height;
    int rotation;
    private int zOrder;
    private int depth;

    ManualLayout fillColor = null;

    boolean printable = true;

    boolean visibleFlag = true;

    private boolean hidden = false;

    private boolean protectedFlag = false;

    private boolean movable = false;

    /**
     * -1 means no link; any other value is looked up in the workbook's formula stack for the
     * ColorInfo and by findGroupById on the owner for the anchor.
     */
    protected int linkedCellIndex = -1;

    protected boolean useDefaultText = true;

    protected int textRotation = 0;

    boolean enabled = true;

    /**
     * Starts true; setLockedFlag on a real change, setPrintable(false), onChanged and the
     * set...AndDirty setters set it to false, while the lazy fill and text getters leave it as
     * they found it.
     */
    private boolean dirty = true;

    private int level = 0;

    private Chart owner;

    ShapeBase2(Chart owner) {
        this.owner = owner;
    }

    boolean isFlagTwoSet() {
        // Masking with 255 turns the signed byte into its 0–255 value before the bit test; the
        // other flag readers do the same.
        return (this.styleFlags & 255 & 2) != 0;
    }

    Bounds getTextLink() {
        return this.bounds;
    }

    int getDepth() {
        return this.depth;
    }

    /** The kind of chart element (the depth each constructor sets; TextStyle gives its object type). */
    int getType() {
        return getDepth();
    }

    ShapeStyle getChartProperties() {
        return this.chartProperties;
    }

    void setWidth(int value) {
        this.height = value;
    }

    boolean isHidden() {
        return this.hidden;
    }

    void setVisibleFlag(boolean visibleFlag) {
        this.visibleFlag = visibleFlag;
    }

    boolean isProtectedFlag() {
        return this.protectedFlag;
    }

    Track getTextBody() {
        return this.textBody;
    }

    int getAnchorRow() {
        return this.anchorRow;
    }

    void setHeight(int value) {
        this.rotation = value;
    }

    void setPrintable(boolean value) {
        this.enabled = value;
        if (!value) {
            setDirty(false);
        }
    }

    /**
     * Built on first call with this element as its parent; a TextStyle starts with fill type 1.
     */
    public FillFormat getShapeStyle() {
        if (this.shapeStyle == null) {
            // keep the dirty flag as it was before the style was created
            boolean wasDirty = this.dirty;
            FillFormat fillFormat = new FillFormat(this.owner, this);
            this.shapeStyle = fillFormat;
            if (this instanceof TextStyle) {
                fillFormat.setFillType(1);
            }
            this.dirty = wasDirty;
        }
        return this.shapeStyle;
    }

    public boolean isUseDefaultText() {
        return this.useDefaultText;
    }

    public int getTextRotation() {
        return this.textRotation;
    }

    /**
     * Built once per element; for a TextStyle, auto-fit starts off.
     */
    public Track getOrCreateTextBody() {
        if (this.textBody == null) {
            // keep the dirty flag as it was before the text body was created
            boolean wasDirty = this.dirty;
            Track track = new Track(this.owner, this);
            this.textBody = track;
            if (this instanceof TextStyle) {
                track.setAutoFit(false);
            }
            this.dirty = wasDirty;
        }
        return this.textBody;
    }

    public Chart getOwner() {
        return this.owner;
    }

    public int getLeft() {
        return this.left;
    }

    public int getTop() {
        return this.top;
    }

    /**
     * Builds the ColorInfo on first call and caches it in shape. The single-mode SubChart branch
     * may instead replace it with merged child borders. Each new one first gets the resolved font
     * name, when there is one, and size 10.
     */
    public ColorInfo getOrCreateShape() {
        ColorInfo colorInfo = this.shape;
        if (colorInfo == null) {
            // The name is resolved from the effective layout's fonts by the workbook's
            // sheet-parameter name; null keeps the ColorInfo's own font name.
            String fontName = getOwner().getEffectiveLayout().fonts.resolveName(getOwner().getWorkbook().getSheetParams().getName(), false);
            ColorInfo colorInfo2 = new ColorInfo(this.owner.getWorkbook(), null, true);
            this.shape = colorInfo2;
            if (fontName != null) {
                colorInfo2.fontName = fontName;
            }
            this.shape.setSize(10.0d);
            // Linked case: the formula-stack entry is inherited and the colour set to automatic;
            // the owner's group with that index, if any, is copied into a fresh anchor, so the
            // group itself is not attached.
            if (this.linkedCellIndex != -1) {
                ColorInfo colorInfoFindByIndex = getOwner().getWorkbook().getFormulaStack().findByIndex(this.linkedCellIndex);
                ColorInfo colorInfo3 = this.shape;
                colorInfo3.inheritFrom(colorInfoFindByIndex, null);
                this.shape.setAutoColor(true);
                ColumnAnchor columnAnchorFindGroupById = getOwner().findGroupById(this.linkedCellIndex);
                if (columnAnchorFindGroupById != null) {
                    ColumnAnchor columnAnchor = new ColumnAnchor(columnAnchorFindGroupById.sheet, 0, false);
                    columnAnchor.copyFrom(columnAnchorFindGroupById);
                    this.shape.setAnchor(columnAnchor);
                }
            } else {
                // In the xlsx family (single mode) SubChart instances return here and skip the chart default format.
                // Merged child borders, when present, replace the object just built.
                if (this.owner.getWorkbook().getOwner().isSingleMode() && (this instanceof SubChart)) {
                    SubChart shapeNode2 = (SubChart) this;
                    ColorInfo colorInfoMergeChildBorders = shapeNode2.mergeChildBorders();
                    if (colorInfoMergeChildBorders != null) {
                        this.shape = colorInfoMergeChildBorders;
                    } else {
                        SubChart.applyIndent(this.owner, this.shape, !(shapeNode2.painter instanceof Painter));
                    }
                    return this.shape;
                }
                // Unlinked case outside the single-mode SubChart path: inherit the chart's default
                // format, and with useDefaultText attach a new anchor built from the owner with 10
                // and true.
                ColorInfo defaultFormat = this.owner.getChartOptions().getDefaultFormat();
                this.shape.inheritFrom(defaultFormat, null);
                if (isUseDefaultText()) {
                    this.shape.setAnchor(new ColumnAnchor(getOwner(), 10, true));
                }
            }
        }
        return this.shape;
    }

    public int getRotation() {
        return this.rotation;
    }

    public boolean isLocked() {
        return this.locked;
    }

    /**
     * Created on first call with 17 as its third argument, as copyTransform does.
     */
    public ShapeStyle getOrCreateChartProperties() {
        if (this.chartProperties == null) {
            this.chartProperties = new ShapeStyle(this.owner, this, 17);
        }
        return this.chartProperties;
    }

    public int getRight() {
        return this.zOrder;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    FillFormat getShapeStyleOrNull() {
        return this.shapeStyle;
    }

    void setZOrder(int zOrder) {
        this.zOrder = zOrder;
    }

    void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    ColorInfo getShapeOrNull() {
        return this.shape;
    }

    /**
     * Setting the anchor row also marks the element protected and clears style bit 1; setAnchorCol
     * does the same with bit 2.
     */
    void setAnchorRow(int anchorRow) {
        this.protectedFlag = true;
        setStyleFlag(false);
        this.anchorRow = anchorRow;
    }

    int getAnchorCol() {
        return this.anchorCol;
    }

    void setHiddenFlag(boolean hidden) {
        this.hidden = hidden;
    }

    int getRowSpan() {
        return this.rowSpan;
    }

    public boolean isMovable() {
        return this.movable;
    }

    int getColSpan() {
        return this.colSpan;
    }

    public boolean hasExtraFlag() {
        return (this.styleFlags & 255 & 16) != 0;
    }

    int getLevel() {
        return this.level;
    }

    /**
     * Builds nothing, unlike getOrCreateShape: it returns the built shape, else the formula-stack
     * entry for a linked index, else null.
     */
    ColorInfo getShapeOrCreateFromLink() {
        ColorInfo colorInfoFindByIndex = this.shape;
        return (colorInfoFindByIndex != null || this.linkedCellIndex == -1) ? colorInfoFindByIndex : this.owner.getWorkbook().getFormulaStack().findByIndex(this.linkedCellIndex);
    }

    /**
     * Stores all four values without touching dirty or any flag.
     */
    void setBounds(int width, int height, int zOrder, int rotation) {
        this.width = width;
        this.height = height;
        this.zOrder = zOrder;
        this.rotation = rotation;
    }

    void setAnchorCol(int anchorCol) {
        this.protectedFlag = true;
        setExtraFlag(false);
        this.anchorCol = anchorCol;
    }

    /**
     * Any change report, whatever its source, sets dirty to false.
     */
    void onChanged(Object source) {
        this.dirty = false;
    }

    /**
     * Gives the anchor a copy should take, without building a shape. With a built shape it returns
     * that shape's anchor, possibly null. Otherwise, when linked, it returns a copy of the owner's
     * group with that index, or a new default anchor (10, true) if no group exists and
     * useDefaultText is set. Unlinked and unbuilt gives null.
     */
    ColumnAnchor getFallbackText() {
        ColorInfo colorInfo = this.shape;
        if (colorInfo != null) {
            return colorInfo.anchor;
        }
        if (this.linkedCellIndex != -1) {
            ColumnAnchor columnAnchorFindGroupById = getOwner().findGroupById(this.linkedCellIndex);
            if (columnAnchorFindGroupById != null) {
                ColumnAnchor columnAnchor = new ColumnAnchor(columnAnchorFindGroupById.sheet, 0, false);
                columnAnchor.copyFrom(columnAnchorFindGroupById);
                return columnAnchor;
            }
            if (this.useDefaultText) {
                return new ColumnAnchor(getOwner(), 10, true);
            }
        }
        return null;
    }

    /**
     * Overwrites this element's state with the source's while keeping this element's owner:
     * sub-objects are rebuilt through the getters so they belong to this element, the ColorInfo is
     * either copied or kept as a link, and bounds get their own object.
     */
    void copyFrom(ShapeBase2 shapeBaseSrc, CopyContext copyContext) {
        // dirty is copied before the sub-objects are built, and the lazy getters keep it as set
        // here.
        this.dirty = shapeBaseSrc.dirty;
        FillFormat fillFormat = shapeBaseSrc.shapeStyle;
        // Clearing first makes getShapeStyle build a fresh FillFormat instead of reusing this
        // element's old one; with no source style, this element ends with none.
        this.shapeStyle = null;
        if (fillFormat != null) {
            getShapeStyle().copyFrom(fillFormat, copyContext);
        }
        Track track = shapeBaseSrc.textBody;
        this.textBody = null;
        if (track != null) {
            getOrCreateTextBody().copyFrom(track);
        }
        this.useDefaultText = shapeBaseSrc.useDefaultText;
        this.textRotation = shapeBaseSrc.textRotation;
        // The link is reset and copied back only when the source has a link but no built shape,
        // and the context preserves links or is cell-bound; in that case no ColorInfo is built.
        this.linkedCellIndex = -1;
        boolean copyShape = true;
        if (shapeBaseSrc.shape != null || shapeBaseSrc.linkedCellIndex != -1) {
            ColorInfo colorInfo = shapeBaseSrc.shape;
            if (colorInfo == null && (copyContext.isLinkPreserved() || copyContext.isCellBound())) {
                this.linkedCellIndex = shapeBaseSrc.linkedCellIndex;
                copyShape = false;
            }
            // A new ColorInfo inherits the source's effective one (its shape or its linked entry)
            // and, when the source uses default text, takes a copy of the source's fallback
            // anchor.
            if (copyShape) {
                this.shape = new ColorInfo(this.owner.getWorkbook(), null, true);
                this.shape.inheritFrom(shapeBaseSrc.getShapeOrCreateFromLink(), copyContext);
                ColumnAnchor fallbackText = shapeBaseSrc.getFallbackText();
                if (fallbackText != null && shapeBaseSrc.useDefaultText) {
                    ColumnAnchor columnAnchor = new ColumnAnchor(this.owner, 0, false);
                    columnAnchor.copyFrom(fallbackText);
                    this.shape.setAnchor(columnAnchor);
                }
            }
        }
        this.width = shapeBaseSrc.width;
        this.height = shapeBaseSrc.height;
        this.zOrder = shapeBaseSrc.zOrder;
        this.rotation = shapeBaseSrc.rotation;
        this.enabled = shapeBaseSrc.enabled;
        this.printable = shapeBaseSrc.printable;
        this.visibleFlag = shapeBaseSrc.visibleFlag;
        this.locked = shapeBaseSrc.locked;
        this.styleFlags = shapeBaseSrc.styleFlags;
        this.left = shapeBaseSrc.left;
        this.top = shapeBaseSrc.top;
        this.right = shapeBaseSrc.right;
        this.bottom = shapeBaseSrc.bottom;
        this.movable = shapeBaseSrc.movable;
        this.anchorRow = shapeBaseSrc.anchorRow;
        this.anchorCol = shapeBaseSrc.anchorCol;
        this.rowSpan = shapeBaseSrc.rowSpan;
        this.colSpan = shapeBaseSrc.colSpan;
        this.protectedFlag = shapeBaseSrc.protectedFlag;
        this.hidden = shapeBaseSrc.hidden;
        // Filled field by field, so the two elements never share one Bounds.
        Bounds bounds = shapeBaseSrc.bounds;
        if (bounds != null) {
            this.bounds = new Bounds();
            Bounds bounds2 = this.bounds;
            Bounds bounds3 = shapeBaseSrc.bounds;
            bounds2.setX(bounds3.getX());
            bounds2.setY(bounds3.getY());
            bounds2.setWidth(bounds3.getWidth());
            bounds2.setHeight(bounds3.getHeight());
        }
        ShapeStyle shapeStyle = shapeBaseSrc.chartProperties;
        if (shapeStyle != null) {
            this.chartProperties = new ShapeStyle(this.owner, this, 11);
            this.chartProperties.copyFrom(shapeBaseSrc.chartProperties, copyContext);
        }
        // The layout and the three extra byte arrays are assigned by reference, so both elements
        // share them; alt and image data go through their setters, which also set the owner's
        // render suppression.
        this.fillColor = shapeBaseSrc.fillColor;
        this.depth = shapeBaseSrc.depth;
        setAltData(shapeBaseSrc.getAltData());
        setImageData(shapeBaseSrc.getImageData());
        this.extraDataC = shapeBaseSrc.extraDataC;
        this.extraDataD = shapeBaseSrc.extraDataD;
        this.extraDataE = shapeBaseSrc.extraDataE;
    }

    void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }

    void setTextLink(Bounds bounds) {
        this.bounds = bounds;
    }

    int getLinkedCellIndex() {
        return this.linkedCellIndex;
    }

    /**
     * Example: flags 0b0000_0011 with set false gives 0b0000_0011 & 254 = 0b0000_0010; set true
     * adds bit 1 to any value.
     */
    void setStyleFlag(boolean set) {
        this.styleFlags = (byte) (set ? this.styleFlags | 1 : this.styleFlags & 254);
    }

    void setColSpan(int colSpan) {
        this.colSpan = colSpan;
    }

    /**
     * The flag is always recorded; with no ColorInfo built, nothing else happens. With one, true
     * attaches the given anchor and false clears the anchor to null, ignoring the argument.
     */
    void setUseDefaultText(boolean useDefaultText, ColumnAnchor columnAnchor) {
        ColorInfo colorInfo;
        this.useDefaultText = useDefaultText;
        if (useDefaultText) {
            colorInfo = this.shape;
            if (colorInfo == null) {
                return;
            }
        } else {
            colorInfo = this.shape;
            if (colorInfo == null) {
                return;
            } else {
                columnAnchor = null;
            }
        }
        colorInfo.setAnchor(columnAnchor);
    }

    void setLevel(int level) {
        this.level = level;
    }

    /**
     * Each call, even with null, sets the owner's render suppression, as setImageData does.
     */
    void setAltData(byte[] data) {
        this.altData = data;
        this.owner.setSuppressRender(true);
    }

    boolean isPrintableAndVisible() {
        return this.printable && this.visibleFlag;
    }

    /**
     * Compares the dirty flag, text settings, link, sizes, flags and anchor fields one by one.
     * Bounds are compared only when both elements have them, so if either is null the two count as
     * the same. Sub-objects, depth, level and the byte arrays are not compared.
     */
    boolean isSameAs(ShapeBase2 other) {
        if (this.dirty != other.dirty || this.useDefaultText != other.useDefaultText || this.textRotation != other.textRotation || this.linkedCellIndex != other.linkedCellIndex || this.width != other.width || this.zOrder != other.zOrder || this.height != other.height || this.rotation != other.rotation || this.printable != other.printable || this.visibleFlag != other.visibleFlag || this.enabled != other.enabled || this.locked != other.locked || this.styleFlags != other.styleFlags || this.left != other.left || this.top != other.top || this.right != other.right || this.bottom != other.bottom || this.movable != other.movable || this.anchorRow != other.anchorRow || this.anchorCol != other.anchorCol || this.rowSpan != other.rowSpan || this.colSpan != other.colSpan || this.protectedFlag != other.protectedFlag || this.hidden != other.hidden) {
            return false;
        }
        Bounds bounds = this.bounds;
        if (bounds == null || other.bounds == null) {
            return true;
        }
        if (bounds.getLeft() != other.bounds.getLeft() || this.bounds.getTop() != other.bounds.getTop() || this.bounds.getRight() != other.bounds.getRight() || this.bounds.getBottom() != other.bounds.getBottom()) {
            return false;
        }
        return true;
    }

    boolean isMovableFlag() {
        return this.printable;
    }

    void setDepth(int depth) {
        this.depth = depth;
    }

    boolean isVisibleFlag() {
        return this.visibleFlag;
    }

    /**
     * Setting an explicit rectangle also sets movable to true.
     */
    void setBoundsRect(int left, int top, int right, int bottom) {
        this.movable = true;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    boolean isEnabled() {
        return this.enabled;
    }

    /**
     * A narrower copy than copyFrom: only dirty, the fill format, the text body and the chart
     * properties, each rebuilt for this element.
     */
    void copyTransform(ShapeBase2 shapeBaseSrc, CopyContext copyContext) {
        this.dirty = shapeBaseSrc.dirty;
        FillFormat fillFormat = shapeBaseSrc.shapeStyle;
        this.shapeStyle = null;
        if (fillFormat != null) {
            getShapeStyle().copyFrom(fillFormat, copyContext);
        }
        Track track = shapeBaseSrc.textBody;
        this.textBody = null;
        if (track != null) {
            getOrCreateTextBody().copyFrom(track);
        }
        if (shapeBaseSrc.chartProperties != null) {
            this.chartProperties = new ShapeStyle(this.owner, this, 17);
            this.chartProperties.copyFrom(shapeBaseSrc.chartProperties, copyContext);
        }
    }

    int getWidthValue() {
        return this.width;
    }

    void setExtraFlag(boolean set) {
        this.styleFlags = (byte) (set ? this.styleFlags | 2 : this.styleFlags & 253);
    }

    int getHeightValue() {
        return this.height;
    }

    void setImageData(byte[] data) {
        this.imageData = data;
        this.owner.setSuppressRender(true);
    }

    int getRotationValue() {
        return this.rotation;
    }

    byte[] getAltData() {
        return this.altData;
    }

    public void setTextRotation(int textRotation) {
        this.textRotation = textRotation;
    }

    void setLinkedCellIndex(int index) {
        this.linkedCellIndex = index;
    }

    /**
     * Stores the value, sets dirty to false, sets enabled to false and marks the element hidden,
     * the same steps as setRightValue.
     */
    public void setRotationAndDirty(int rotation) {
        this.rotation = rotation;
        setDirty(false);
        this.enabled = false;
        this.hidden = true;
    }

    void setStyleBitFour(boolean set) {
        this.styleFlags = (byte) (set ? this.styleFlags | 4 : this.styleFlags & 251);
    }

    public void setExtraFlagBit(boolean set) {
        this.styleFlags = (byte) (set ? this.styleFlags | 16 : this.styleFlags & 239);
    }

    byte[] getImageData() {
        return this.imageData;
    }

    /**
     * dirty is cleared only when the value actually changes, so repeating the current value leaves
     * dirty as it is.
     */
    public void setLockedFlag(boolean locked) {
        if (this.locked != locked) {
            setDirty(false);
        }
        this.locked = locked;
    }

    void setTextRotationValue(int textRotation) {
        this.textRotation = textRotation;
    }

    public void setRightValue(int value) {
        this.zOrder = value;
        setDirty(false);
        this.enabled = false;
        this.hidden = true;
    }

    void setFlagEightBit(boolean set) {
        this.styleFlags = (byte) (set ? this.styleFlags | 8 : this.styleFlags & 247);
    }

    boolean isFlagOneSet() {
        return (this.styleFlags & 255 & 1) != 0;
    }

    /**
     * Besides the width: dirty false, printable false, style bit 1 set, hidden true.
     */
    public void setWidthAndDirty(int width) {
        this.width = width;
        setDirty(false);
        this.printable = false;
        setStyleFlag(true);
        this.hidden = true;
    }

    /**
     * Besides the height: dirty false, visibleFlag and printable false, style bit 2 set, hidden
     * true.
     */
    public void setHeightAndDirty(int height) {
        this.height = height;
        setDirty(false);
        this.visibleFlag = false;
        this.printable = false;
        setExtraFlag(true);
        this.hidden = true;
    }

    void setWidthOnly(int width) {
        this.width = width;
    }

    void setHeightOnly(int height) {
        this.height = height;
    }

    int getZOrder() {
        return this.zOrder;
    }

    void setEnabled(boolean value) {
        this.printable = value;
    }

    boolean isDirty() {
        return this.dirty;
    }

    /** The part's fill and line, made on first use, as ChartLayoutPass copies the laid-out styles into them. */
    FillFormat getAnchorStyle() {
        return getShapeStyle();
    }

    /**
     * Builds the text body on first call through getOrCreateTextBody.
     */
    Track getLineTrack() {
        return getOrCreateTextBody();
    }
}
