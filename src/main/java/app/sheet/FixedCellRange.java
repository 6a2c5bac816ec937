package app.sheet;

/**
 * Walk over an index holding a single entry: the first call gives value, every later call the
 * negative end code (-1 for a walk that ran to its end, -2 for one that is only a default).
 */
class FixedCellRange implements IntIterator {
    private final int value;
    private final int end;
    private boolean done;

    FixedCellRange(int value, int end) {
        this.value = value;
        this.end = end;
    }

    public int next() {
        if (this.done) {
            return this.end;
        }
        this.done = true;
        return this.value;
    }

    public int nextIndex() {
        return this.next();
    }

    public void reset() {
        this.done = false;
    }

    public void seek(int key) {
        this.done = key > this.value;
    }

    public void restore(int offset, int key) {
        this.done = offset > 0;
    }
}
