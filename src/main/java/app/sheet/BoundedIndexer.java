/*
 * Wraps a LineMetrics, forwarding size, lengthOf and offsetOf to it unchanged, and adds a lower
 * and an upper bound that are stored as bytes.
 */
package app.sheet;

class BoundedIndexer implements BoundedMetrics {

    private LineMetrics source;

    private byte lowerBound;

    private byte upperBound;

    public BoundedIndexer(LineMetrics first, byte lower, byte upper) {
        this.source = first;
        this.lowerBound = lower;
        this.upperBound = upper;
    }

    @Override
    public int size() {
        return this.source.size();
    }

    @Override
    public int lengthOf(int rowIndex) {
        return this.source.lengthOf(rowIndex);
    }

    @Override
    public int upperBound() {
        // Masking with 0xFF reads the byte as unsigned, so a stored (byte)200 returns 200 and not
        // -56.
        return this.upperBound & 0xFF;
    }

    @Override
    public int offsetOf(int rowIndex) {
        return this.source.offsetOf(rowIndex);
    }

    @Override
    public int lowerBound() {
        return this.lowerBound & 0xFF;
    }

    @Override
    public boolean isUniform() {
        // Comparing the raw bytes is equivalent to comparing their unsigned values, so this holds
        // exactly when lowerBound() equals upperBound().
        return (this.lowerBound == this.upperBound);
    }
}
