package app.sheet;

/**
 * Holds a single Cell. A request for any other index replaces it.
 */
class RowCache extends CellAccessor {

    private Cell cachedRow;
    private int lastIndex = -1;

    RowCache(RowCursor2 context) {
        super(context);
    }

    @Override
    public Cell loadRow(int channel) {

        CellValue val = new CellValue();
        CellValue cellData = context.accessor.readCell(channel, val, 7);

        if (cachedRow != null) {
            // The cached object is reused when the read cell's index matches it, and it is then
            // re-keyed to channel.
            if (cachedRow.getIndex() == cellData.index) {
                cachedRow.value = cellData;
                cachedRow.index = channel;
            } else {
                cachedRow = new Cell(context, channel);
            }
        } else {
            cachedRow = new Cell(context, channel);
        }
        return cachedRow;
    }

    @Override
    public Cell getOrCreateRow(int channel, boolean b, boolean b2) {
        if (cachedRow != null && cachedRow.getIndex() == channel) {
            updateCell(cachedRow, channel, b, b2);
            return cachedRow;
        } else {
            // The newly created row becomes the cached one.
            return cachedRow = createCell(channel, -1, b, b2);
        }
    }

    @Override
    public void clear() {
        // Only the cached row is dropped. lastIndex keeps its value.
        cachedRow = null;
    }

    @Override
    public int getLastIndex() {
        return lastIndex;
    }

    @Override
    public Cell peekRow(int channel) {
        if (cachedRow != null && cachedRow.getIndex() == channel) {
            return cachedRow;
        }
        return null;
    }

    @Override
    public void setLastIndex(int i) {
        lastIndex = i;
    }
}
