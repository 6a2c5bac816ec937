package app.sheet;

/**
 * Row accessor with no stored cells. Its last index is -1, peek returns null, and clear and
 * setLastIndex do nothing.
 */
class EmptyRowSet extends CellAccessor
{
    EmptyRowSet(SheetRow the_)
    {
        super(the_);
    }

    @Override
    Cell getCell(int columnIndex_)
    {
        CellValue entry = new CellValue();
        // Every call returns a new Cell object.
        this.cursor.row.readCell(columnIndex_, entry, 7);
        return new Cell(this.cursor, columnIndex_, entry, false);
    }

    @Override
    Cell getOrCreateCell( int columnIndex_, boolean isShared_, boolean touch_)
    {
        return this.createCell(columnIndex_, -1, isShared_, touch_);
    }

    @Override
    void clear()
    {
    }

    @Override
    int getLastIndex()
    {
        return -1;
    }

    @Override
    Cell peekCell(int columnIndex_)
    {
        return null;
    }

    @Override
    void setLastIndex(int r_)
    {
    }
}
