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

    /** Takes the other entry's settings; the index and legend stay this entry's. */
    void copyFrom(StreamWriter2 other) {
        this.empty = other.empty;
        this.placement = other.placement;
    }
}
