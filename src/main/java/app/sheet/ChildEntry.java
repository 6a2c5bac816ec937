package app.sheet;

import java.util.List;

/**
 * One data point of a series with its own formatting: its data label text style and its format
 * override (fill, line, marker), each made on first use, plus where the last layout put it.
 * The point index is the index in the series' values.
 */
class ChildEntry {
    private Series series;
    int index;
    private ChartItemFormat pointOverride;
    private TextStyle textStyle;

    // Filled from the laid out chart point by ChartLayoutPass.
    private Object kind;
    private Object subKind;
    private int typeCode;
    private int formatCode;
    private float left;
    private float top;
    private float right;
    private float bottom;
    private float offsetX;
    private float offsetY;
    private float extent;
    private List children;
    private List markers;
    private List bindings;

    ChildEntry(Series series, int index) {
        this.series = series;
        this.index = index;
    }

    Series getSeries() {
        return this.series;
    }

    int getChartType() {
        return this.series.getChartTypeValue();
    }

    /**
     * Made on first use and seeded from the series' own override when it has one, as the series
     * seeds its override from the group's format.
     */
    ChartItemFormat getPointOverride() {
        if (this.pointOverride == null) {
            this.pointOverride = new ChartItemFormat(this);
            ChartItemFormat seriesFormat = this.series.getPointOverrideField();
            if (seriesFormat != null) {
                this.pointOverride.copyFrom(seriesFormat, (CopyContext)null);
            }
        }
        return this.pointOverride;
    }

    /** The point's format override, null while it has none (getPointOverride makes one). */
    ChartItemFormat peekPointOverride() {
        return this.pointOverride;
    }

    /** Whether the point's entry was deleted (its label and format dropped). */
    boolean deleted;

    boolean isDeleted() {
        return this.deleted;
    }

    boolean isDefault() {
        return this.pointOverride != null && this.pointOverride.isUseDefaultOrder();
    }

    TextStyle getTextStyle() {
        return this.textStyle;
    }

    TextStyle ensureTextStyle() {
        if (this.textStyle == null) {
            this.textStyle = new TextStyle(this, this.series.getChart().getChart());
        }
        return this.textStyle;
    }

    FillFormat getFillFormat() {
        return this.pointOverride == null ? null : this.pointOverride.peekTextProps();
    }

    FillFormat getOrCreateFillFormat() {
        return this.getPointOverride().getTextProps();
    }

    Track getTrack() {
        return this.pointOverride == null ? null : this.pointOverride.peekFillProps();
    }

    Track getOrCreateTrack() {
        return this.getPointOverride().getFillProps();
    }

    MarkerState getAnchorStyle() {
        return this.pointOverride == null ? null : this.pointOverride.peekBorderProps();
    }

    MarkerState getMarkerState() {
        return this.getPointOverride().getBorderProps();
    }

    void setKind(Object kind) {
        this.kind = kind;
    }

    void setSubKind(Object subKind) {
        this.subKind = subKind;
    }

    void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }

    void setFormatCode(int formatCode) {
        this.formatCode = formatCode;
    }

    void setPosition(float left, float top) {
        this.left = left;
        this.top = top;
    }

    void setSize(float right, float bottom) {
        this.right = right;
        this.bottom = bottom;
    }

    void setOffset(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    void setExtent(float extent) {
        this.extent = extent;
    }

    void setChildren(List children) {
        this.children = children;
    }

    void setMarkers(List markers) {
        this.markers = markers;
    }

    void setBindings(List bindings) {
        this.bindings = bindings;
    }
}
