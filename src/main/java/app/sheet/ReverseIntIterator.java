package app.sheet;

/** ForwardIntIterator's walk from the last position back to the first. */
class ReverseIntIterator extends ForwardIntIterator {
    ReverseIntIterator(RangeIndex range, int startIdx, int start, int endIdx, int end, int step) {
        super(range, startIdx, start, endIdx, end, -step);
    }

    @Override
    public void reset() {
        this.cursor = this.last;
    }

    // Continues at the last entry whose key is key or below.
    @Override
    public void seek(int key) {
        int position = this.range.toIndex(key);
        this.cursor = position < 0 ? -position - 2 : position;
    }
}
