/*
 * Adapts RunLengths, which works in inner units, to display units through UnitScale. The
 * single-value and pair queries ask RunLengths and convert its result for display. mapPoints
 * converts array positions 1 and 2 into inner units, lets RunLengths advance the array, and
 * converts them back; the array must have at least three elements.
 */
package app.sheet;

class ValueMapper implements SheetRecord {
    private UnitScale converter;
    private RunLengths inner;

    ValueMapper(UnitScale scale, RunLengths runLengths) {
        this.converter = scale;
        this.inner = runLengths;
    }

    @Override
    public int mapValue(int i) {
        // getStride works on the raw index; only its result is converted.
        return this.converter.toDisplay(this.inner.getStride(i));
    }

    @Override
    public int mapPair(int i, int i2) {
        return this.converter.toDisplay(this.inner.getSpan(i, i2));
    }

    @Override
    public void mapPoints(int[] values) {
        // Only positions 1 and 2 are converted; advance receives every other element unchanged.
        values[1] = this.converter.toInner(values[1]);
        values[2] = this.converter.toInner(values[2]);
        this.inner.advance(values);
        // Conversion back uses fromInner, the partner of toInner, so positions 1 and 2 return in
        // the units they arrived in.
        values[1] = this.converter.fromInner(values[1]);
        values[2] = this.converter.fromInner(values[2]);
    }

    @Override
    public double mapToDouble(int i) {
        return this.converter.toDisplayDouble(this.inner.getStride(i));
    }

    @Override
    public double mapPairToDouble(int i, int i2) {
        return this.converter.toDisplayDouble(this.inner.getSpan(i, i2));
    }

    @Override
    public void reverseMapPoints(int[] values) {
        // Same round trip as mapPoints, but converting with fromDisplay before and
        // toDisplay after.
        values[1] = this.converter.fromDisplay(values[1]);
        values[2] = this.converter.fromDisplay(values[2]);
        this.inner.advance(values);
        values[1] = this.converter.toDisplay(values[1]);
        values[2] = this.converter.toDisplay(values[2]);
    }
}
