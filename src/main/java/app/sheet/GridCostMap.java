/*
 * Exposes a worksheet's column store as a DataTable by converting its stored values. Each query
 * reads the RangeSpans table through one of two converters. weightFn is a ScaleConverter built
 * with 100, and its result is divided back by 100. tileIndex maps a value to ColumnWidthUtil
 * character widths and doubles them for right-to-left sheets. Results divided by scale use the
 * screen DPI read at construction.
 */
package app.sheet;

class GridCostMap implements DataTable {
    private Workbook3 grid;
    private RangeSpans table;
    private DoubleToIntConverter tileIndex;
    private double scale;
    private DoubleToIntConverter weightFn;

    GridCostMap(Worksheet sheet) {
        this.grid = sheet.getSheetOptions();
        this.table = sheet.getColumnStore();
        this.tileIndex = new CachedTileIndex(this.grid, sheet.getWorkbook());
        // Read once here, so this instance does not see later DPI changes.
        this.scale = UnitConverter.getScreenDpi();
        this.weightFn = new ScaleConverter(100.0d);
    }

    @Override
    public double valueAt(int i, int j) {
        return ((double) this.table.measureRange(i, j, this.weightFn)) / 100.0d;
    }

    @Override
    public int countAt(int i) {
        return this.tileIndex.convert(this.table.getValueAt(i));
    }

    @Override
    public double minAt(int i) {
        return ((double) this.tileIndex.convert(this.table.getValueAt(i))) / this.scale;
    }

    @Override
    public int indexOfValue(int i, int j) {
        return this.table.measureRange(i, j, this.tileIndex);
    }

    @Override
    public void fill(int[] values) {
        this.table.findRun(values, this.tileIndex);
    }

    @Override
    public double sumAt(int i, int j) {
        return ((double) this.table.measureRange(i, j, this.tileIndex)) / this.scale;
    }

    private class CachedTileIndex implements DoubleToIntConverter {
        private Workbook3 tiles;
        private Sheet settings;

        CachedTileIndex(Workbook3 tiles, Sheet settings) {
            this.tiles = tiles;
            this.settings = settings;
        }

        @Override
        public int convert(double value) {
            // Right-to-left sheets double the width through the left shift; e.g. 8 becomes 16.
            if (this.settings.isRightToLeft()) {
                return ColumnWidthUtil.toWidthChars(value, this.tiles) << 1;
            }
            return ColumnWidthUtil.toWidthChars(value, this.tiles);
        }
    }
}
