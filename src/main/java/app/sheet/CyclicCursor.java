/*
 * Steps an index through 0..count-1 with wrap-around markers and builds forward or reverse
 * iterators over a RangeIndex, where a negative bound means the range is open at that end.
 */
package app.sheet;

abstract class CyclicCursor extends Cursor7 {

    /**
     * Backward from 0 yields -1, and from any negative value it restarts at count-1; forward from
     * count-1 yields -count-1, so count 5 gives -6.
     */
    public int step(int current, boolean backward) {
        if(backward) {
            if (current >= 0) return current - 1;
            return count - 1;
        } else {
            if (current != count - 1) return current + 1;
            return -count - 1;
        }
    }

    public IntIterator listIteratorFrom(RangeIndex range) {
        return listIteratorRange(range, -1, -1, false);
    }

    /**
     * A negative start or end widens to 0 or count-1 and passes index -1 in place of a RangeIndex
     * position.
     */
    public IntIterator listIteratorRange(RangeIndex range, int start, int end, boolean reverse) {
        int startIdx;
        if (start < 0) {
            startIdx = -1;
            start = 0;

        } else {
            startIdx = range.toIndex(start);
        }
        int endIdx;
        if (end < 0) {
            end = count - 1;
            endIdx = -1;
        } else {
            endIdx = range.toIndex(end);
        }
        if(reverse) {
            return new ReverseIntIterator(range, startIdx, start, endIdx, end, 1);
        } else {
            return new ForwardIntIterator(range, startIdx, start, endIdx, end, 1);
        }
    }
}
