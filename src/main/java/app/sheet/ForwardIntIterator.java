package app.sheet;

/**
 * Walks the positions of a RangeIndex between two keys, first to last, by step (CyclicCursor).
 * A position below 0 is the index's answer for an absent key (-(insertion point) - 1), or -1 for
 * an open bound: an open start is the first entry, an open end the last.
 */
class ForwardIntIterator implements IntIterator {
    protected final RangeIndex range;
    protected final int first;
    protected final int last;
    protected final int step;
    protected int cursor;

    ForwardIntIterator(RangeIndex range, int startIdx, int start, int endIdx, int end, int step) {
        this.range = range;
        this.first = startIdx < 0 ? -startIdx - 1 : startIdx;
        this.last = endIdx >= 0 ? endIdx : endIdx == -1 ? range.findBoundary(-1, true) : -endIdx - 2;
        this.step = step;
        this.reset();
    }

    public int next() {
        if (this.first > this.last || this.cursor < this.first || this.cursor > this.last) {
            return -1;
        }
        int position = this.cursor;
        this.cursor += this.step;
        return position;
    }

    public int nextIndex() {
        return this.next();
    }

    public void reset() {
        this.cursor = this.first;
    }

    // Continues at the first entry whose key is key or above.
    public void seek(int key) {
        int position = this.range.toIndex(key);
        this.cursor = position < 0 ? -position - 1 : position;
    }

    public void restore(int offset, int key) {
        this.cursor = offset;
    }
}
