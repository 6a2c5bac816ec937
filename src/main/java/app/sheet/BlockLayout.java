package app.sheet;

// Layout over a range split into blocks along one dimension
abstract class BlockLayout extends LayoutBase {

    protected int count;
    protected int width;
    protected int height;

    public BlockLayout(CellRangeCursor rr, int blockCount, boolean dimension) {
        super(rr);
        count = blockCount;
        // When dimension is set, width and height swap: width comes from getLastRow and height
        // from getFirstCol.
        if (dimension) {
            width = rr.getLastRow();
            height = rr.getFirstCol();
        } else {
            width = rr.getFirstCol();
            height = rr.getLastRow();
        }
    }

    // Block count times block height
    @Override
    public int computeSize() {
        // For example, 3 blocks of height 4 give 12.
        return count * height;
    }

    // Resets iteration state
    @Override
    public void reset() {
        base.reset();
        offset = 0;
        currentIndex = -1;
        atRowStart = true;
        atColumnStart = true;
    }
}
