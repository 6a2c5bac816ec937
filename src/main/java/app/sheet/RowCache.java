/*
 * Caches a single Cell object and hands the same instance back for repeated lookups. getCell reads
 * through cursor.row.readCell and either refills the cached object or replaces it. getOrCreateCell
 * updates it in place when its index matches the channel and otherwise creates a new one. peekCell
 * returns it only on a match and never reads, and clear drops it.
 */
package app.sheet;

class RowCache extends CellAccessor {

    private Cell cachedRow;
    private int lastIndex = -1;

    RowCache(SheetRow context) {
        super(context);
    }

    @Override
    Cell getCell(int channel) {

        CellValue val = new CellValue();
        CellValue cellData = cursor.row.readCell(channel, val, 7);

        if (cachedRow != null) {
            // The cached object is reused when the read cell's column matches it, and it is then
            // re-keyed to that column.
            if (cachedRow.getIndex() == cellData.format) {
                cachedRow.value = cellData;
                cachedRow.index = cellData.format;
            } else {
                cachedRow = new Cell(cursor, channel, cellData, false);
            }
        } else {
            cachedRow = new Cell(cursor, channel, cellData, false);
        }
        // A caller keeping an earlier result may see it overwritten by a later call.
        return cachedRow;
    }

    @Override
    Cell getOrCreateCell(int channel, boolean b, boolean b2) {
        if (cachedRow != null && cachedRow.getIndex() == channel) {
            updateCell(cachedRow, channel, b, b2);
            return cachedRow;
        } else {
            return cachedRow = createCell(channel, -1, b, b2);
        }
    }

    @Override
    void clear() {
        cachedRow = null;
    }

    @Override
    int getLastIndex() {
        return lastIndex;
    }

    @Override
    Cell peekCell(int channel) {
        if (cachedRow != null && cachedRow.getIndex() == channel) {
            return cachedRow;
        }
        return null;
    }

    @Override
    void setLastIndex(int i) {
        lastIndex = i;
    }
}
