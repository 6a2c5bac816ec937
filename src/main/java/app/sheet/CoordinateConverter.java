/*
 * Converts between character counts and units through ColumnWidthUtil for one workbook. When
 * scaled, counts are in halves, so valueAt shifts its input right and convert shifts its result
 * left; for example, a scaled valueAt(7) uses 3.
 */
package app.sheet;

class CoordinateConverter implements DoubleToIntConverter {
    private Workbook3 source;
    private boolean scaled;

    CoordinateConverter(Workbook3 workbook, boolean scaled) {
        this.source = workbook;
        this.scaled = scaled;
    }

    public double valueAt(int columns) {
        int columns1;
        if (this.scaled) {
            columns1 = columns >> 1;
        } else {
            columns1 = columns;
        }
        return ColumnWidthUtil.roundToUnits(columns1, this.source);
    }

    @Override
    public int convert(double units) {
        if (this.scaled) {
            return ColumnWidthUtil.toWidthChars(units, this.source) << 1;
        }
        return ColumnWidthUtil.toWidthChars(units, this.source);
    }
}
