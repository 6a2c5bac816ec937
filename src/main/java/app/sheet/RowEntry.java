package app.sheet;

/**
 * One row of a block's RowCollection, made for the index RowCollection.mapIndex was given; the
 * block disposes its rows when it is disposed.
 */
class RowEntry implements IndexedItem, Plot {
    private Board context;
    private RowCollection owner;
    private int index;

    RowEntry(Board context, RowCollection owner) {
        this.context = context;
        this.owner = owner;
    }

    void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int getIndex() {
        return this.index;
    }

    RowCollection getOwner() {
        return this.owner;
    }

    @Override
    public void dispose() {
        this.context = null;
        this.owner = null;
    }

    /** The trendline's line, its label's frame and its label's text as the layout leaves them (ChartLayoutPass); made on first use. */
    private LineRenderer lineInfo;
    private ShapeState labelInfo;
    String name = "";

    LineRenderer getLineInfo() {
        if (lineInfo == null) {
            lineInfo = new LineRenderer(context, 8);
        }
        return lineInfo;
    }

    ShapeState getLabelInfo() {
        if (labelInfo == null) {
            labelInfo = new ShapeState(context, this, 12);
        }
        return labelInfo;
    }

    String getName() {
        return name;
    }
}
