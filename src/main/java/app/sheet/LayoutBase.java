package app.sheet;

/**
 * Base of the block layouts (BlockLayout, GridView): a cursor laid over another cursor (base),
 * split into blocks. It keeps the walk's place (row, column, the flat currentIndex, the offset into
 * base and whether the walk stands at the start of a row or a column); computeSize is the number of
 * cells the layout covers and getIndex the flat position of the current cell.
 */
abstract class LayoutBase extends AbstractStyle {

    protected CellRangeCursor base;
    protected int offset;
    protected int currentIndex = -1;
    protected boolean atRowStart = true;
    protected boolean atColumnStart = true;
    protected int row;
    protected int column;

    LayoutBase(CellRangeCursor base) {
        this.base = base;
    }

    public abstract int computeSize();

    public abstract int getIndex();
}
