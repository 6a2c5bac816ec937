package app.sheet;

/**
 * Presents RunLengths results in display units through a UnitScale.
 */
class ValueMapper implements SheetRecord {
    private UnitScale converter;
    private RunLengths inner;

    ValueMapper(UnitScale scale, RunLengths runLengths) {
        this.converter = scale;
        this.inner = runLengths;
    }

    @Override
    public int getScaled(int i) {
        return this.converter.toDisplay(this.inner.getLength(i));
    }

    @Override
    public int getScaledPair(int i, int i2) {
        return this.converter.toDisplay(this.inner.getLengthBetween(i, i2));
    }

    @Override
    public void transformForward(int[] values) {
        // Only elements 1 and 2 are converted around the inner transform. Other elements pass
        // through unconverted, and the array needs at least three slots.
        values[1] = this.converter.toInner(values[1]);
        values[2] = this.converter.toInner(values[2]);
        this.inner.transform(values);
        values[1] = this.converter.fromInner(values[1]);
        values[2] = this.converter.fromInner(values[2]);
    }

    @Override
    public double getScaledDouble(int i) {
        return this.converter.toDisplayDouble(this.inner.getLength(i));
    }

    @Override
    public double getScaledDoublePair(int i, int i2) {
        return this.converter.toDisplayDouble(this.inner.getLengthBetween(i, i2));
    }

    @Override
    public void transformInverse(int[] values) {
        // Same round trip as transformForward, but converting with fromDisplay before and
        // toDisplay after.
        values[1] = this.converter.fromDisplay(values[1]);
        values[2] = this.converter.fromDisplay(values[2]);
        this.inner.transform(values);
        values[1] = this.converter.toDisplay(values[1]);
        values[2] = this.converter.toDisplay(values[2]);
    }
}
