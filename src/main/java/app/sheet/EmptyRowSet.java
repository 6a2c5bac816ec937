package app.sheet;

/**
 * Row accessor with no stored cells. Its size is -1, peek returns null, and clear and removal do
 * nothing.
 */
class EmptyRowSet extends CellAccessor
{
    EmptyRowSet(RowCursor2 the_)
    {
        super(the_);
    }

    @Override
    public Cell getCell(int columnIndex_)
    {
        CellValue entry = new CellValue();
        // The resolved entry is discarded, and every call returns a new Cell object.
        this.cursor.metrics.resolveInto(columnIndex_, entry, 7);
        return new Cell(this.cursor, columnIndex_);
    }

    @Override
    public Cell getOrCreateCell( int columnIndex_, boolean isShared_, boolean touch_)
    {
        return this.getCellInternal(columnIndex_, -1, isShared_, touch_);
    }

    @Override
    public void clear()
    {
    }

    @Override
    public int size()
    {
        return -1;
    }

    @Override
    public Cell peekCell(int columnIndex_)
    {
        return null;
    }

    @Override
    public void removeAt(int r_)
    {
    }
}
