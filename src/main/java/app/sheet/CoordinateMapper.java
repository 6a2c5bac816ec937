/*
 * Implements DataTable by reading span widths from a SpanLayout, converting them with a
 * ScaleConverter built on 100.0, and turning the result into character widths for the sheet
 * options through ColumnWidthUtil. When the workbook reports double width, the integer results are
 * doubled and the divisor for the fractional results is half the screen DPI. fill is the reverse
 * path. It turns incoming character widths into layout units, lets the layout locate them, and
 * then converts them back.
 */
package app.sheet;

class CoordinateMapper
implements DataTable {
    private Workbook3 projection;
    private SpanLayout tileIndexer;
    private ScaleConverter zoomCurve;
    private boolean halfPixel;
    private double scale;

    CoordinateMapper(Worksheet worksheet, int n) {
        this.projection = worksheet.getSheetOptions();
        // halfPixel is set in the same expression, so scale is, for example, 48 instead of 96 in
        // double-width mode, which doubles what minAt and sumAt return.
        this.scale = (this.halfPixel = worksheet.getWorkbook().isDoubleWidth()) ? UnitConverter.getScreenDpi() / 2.0 : UnitConverter.getScreenDpi();
        this.zoomCurve = new ScaleConverter(100.0);
        this.tileIndexer = new SpanLayout(worksheet, n, this.zoomCurve);
    }

    @Override
    public double valueAt(int n, int n2) {
        return this.zoomCurve.toUnits(this.tileIndexer.getRangeWidth(n, n2));
    }

    @Override
    public int countAt(int n) {
        if (this.halfPixel) {
            // Shifting left by one doubles the width in double-width mode, and fill undoes this by
            // shifting right before converting.
            return ColumnWidthUtil.toWidthChars(this.lookupScaled(n), this.projection) << 1;
        }
        return ColumnWidthUtil.toWidthChars(this.lookupScaled(n), this.projection);
    }

    public double lookupScaled(int n) {
        return this.zoomCurve.toUnits(this.tileIndexer.getWidth(n));
    }

    @Override
    public double minAt(int n) {
        return ColumnWidthUtil.toWidthChars(this.lookupScaled(n), this.projection) / this.scale;
    }

    @Override
    public int indexOfValue(int n, int n2) {
        boolean bl = this.halfPixel;
        double d = this.valueAt(n, n2);
        if (bl) {
            return ColumnWidthUtil.toWidthChars(d, this.projection) << 1;
        }
        return ColumnWidthUtil.toWidthChars(d, this.projection);
    }

    @Override
    public void fill(int[] nArray) {
        // Slots 1 and 2 go from character widths to layout units before locate sees them; in
        // double-width mode a 20 becomes 10 first.
        nArray[1] = this.zoomCurve.convert(ColumnWidthUtil.roundToUnits(this.halfPixel ? nArray[1] >> 1 : nArray[1], this.projection));
        nArray[2] = this.zoomCurve.convert(ColumnWidthUtil.roundToUnits(this.halfPixel ? nArray[2] >> 1 : nArray[2], this.projection));
        // After the layout has handled the array, slots 1 and 2 are mapped back to character
        // widths and, in double-width mode, doubled again, so callers get the same units they
        // passed in.
        this.tileIndexer.locate(nArray);
        nArray[1] = ColumnWidthUtil.toWidthChars(this.zoomCurve.toUnits(nArray[1]), this.projection);
        nArray[2] = ColumnWidthUtil.toWidthChars(this.zoomCurve.toUnits(nArray[2]), this.projection);
        if (this.halfPixel) {
            nArray[1] <<= 1;
            nArray[2] <<= 1;
        }
    }

    @Override
    public double sumAt(int n, int n2) {
        return ColumnWidthUtil.toWidthChars(this.valueAt(n, n2), this.projection) / this.scale;
    }
}
