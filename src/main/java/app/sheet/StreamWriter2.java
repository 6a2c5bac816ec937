package app.sheet;

/**
 * One entry of a chart legend (ShapeView's RangeList): the legend entry at index, deleted (empty)
 * or with its own font index (placement, -1 for the legend's font).
 */
class StreamWriter2 {
    private final ShapeView legend;
    private final int index;
    private boolean empty;
    private int placement = -1;

    StreamWriter2(ShapeView legend, int index) {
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

    /** The entry's own font, if it has one; its text record takes the colour, automatic or not. */
    private ColorInfo font;

    ColorInfo getFont() {
        return font;
    }

    ColorSpec2 getColor() {
        return font == null ? null : font.getColor();
    }

    boolean getFlag() {
        return font == null || !font.hasOwnColor();
    }

    /** Takes the other entry's settings; the index and legend stay this entry's. */
    void copyFrom(StreamWriter2 other) {
        this.empty = other.empty;
        this.placement = other.placement;
        this.font = other.font;
    }
}
