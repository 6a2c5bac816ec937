package app.sheet;

/**
 * One entry of a chart legend (ShapeView's RangeList): the legend entry at index, deleted (empty)
 * or with its own font index (placement, -1 for the legend's font).
 */
class LegendEntry {
    private final ShapeView legend;
    private final int index;
    private boolean empty;
    private int placement = -1;

    LegendEntry(ShapeView legend, int index) {
        this.legend = legend;
        this.index = index;
    }

    int getIndex() {
        return index;
    }

    boolean isEmpty() {
        return empty;
    }

    int getPlacement() {
        return placement;
    }

    void setPlacement(int placement) {
        this.placement = placement;
    }

    /**
     * The entry's own text settings from its chart text record: its font's colour (null while it
     * has none), whether its font scales with the chart, and its background mode (as
     * ShapeBase2.getTextRotation).
     */
    private ColorInfo color;
    private boolean autoScale;
    private int flag;

    /** The entry's own font, if it has one; its text record takes the colour, automatic or not. */
    ColorInfo getFont() {
        return color;
    }

    ColorDefinition getColor() {
        return color == null ? null : color.getColor();
    }

    boolean getFlag() {
        return color == null || !color.hasOwnColor();
    }

    ColorInfo getOrCreateColor() {
        if (color == null) {
            color = new ColorInfo(legend.getOwner().getWorkbook(), null, true);
        }
        return color;
    }

    void setAutoScale(boolean autoScale) {
        this.autoScale = autoScale;
    }

    void setFlag(int flag) {
        this.flag = flag;
    }

    /** Takes the other entry's settings; the index and legend stay this entry's. */
    void copyFrom(LegendEntry other) {
        this.empty = other.empty;
        this.placement = other.placement;
        this.color = other.color;
        this.autoScale = other.autoScale;
        this.flag = other.flag;
    }
}
