/*
 * Keeps primitive longs in a backing array that grows on demand, with size marking how many slots
 * are in use; slots past size hold stale values. get, set and copyOfRange index the array
 * directly, so callers keep indexes within size, and getElements hands out the live array.
 */
package app.sheet;

class LongList {
    private int size;
    private long[] elements;

    /**
     * add and insert grow by doubling, so a capacity of at least 1 is expected.
     */
    LongList(int capacity) {
        this.elements = new long[capacity];
    }

    int size() {
        return this.size;
    }

    long get(int index) {
        return this.elements[index];
    }

    /**
     * Removes the half-open range [from, to) by shifting the tail down: 10,20,30,40,50 with from 1
     * and to 3 becomes 10,40,50 with size 3.
     */
    void removeRange(int from, int to) {
        int count = this.size;
        if (count > to) {
            System.arraycopy(this.elements, to, this.elements, from, count - to);
        }

        this.size -= to - from;
    }

    void set(int index, long value) {
        this.elements[index] = value;
    }

    // Removes repeated values from start on; keepOrder shifts the tail, otherwise the last element fills the gap.
    void removeValue(int start, boolean keepOrder) {
        int current = this.size;
        // Fewer than two elements from start onward cannot contain a repeat.
        if (current < start + 2) {
            return;
        }

        if (keepOrder) {
            // start becomes an exclusive bound; scanning backwards, each element with an equal
            // earlier one at or after the original start is dropped, so first occurrences stay:
            // 1,2,1,3 becomes 1,2,3.
            --start;

            int other;
            for(current = current - 1; current > start; --current) {
                long value = this.elements[current];

                for(other = current - 1; other > start; --other) {
                    if (value == this.elements[other]) {
                        --this.size;
                        if (current < this.size) {
                            System.arraycopy(this.elements, current + 1, this.elements, current, this.size - current);
                        }
                        break;
                    }
                }
            }
        } else {
            int other;
            while(start < this.size) {
                long value = this.elements[start];

                for(other = ++start; other < this.size; ++other) {
                    if (value == this.elements[other]) {
                        --this.size;
                        // The last element fills the removed slot, and other steps back so that
                        // moved value is compared too.
                        this.elements[other] = this.elements[this.size];
                        --other;
                    }
                }
            }
        }

    }

    void add(long value) {
        int count = this.size;
        if (count == this.elements.length) {
            long[] grown = new long[count << 1];
            System.arraycopy(this.elements, 0, grown, 0, count);
            this.elements = grown;
        }

        this.elements[this.size++] = value;
    }

    void insert(long value, int index) {
        int count = this.size;
        long[] grown;
        // When full, the doubled array is filled around the gap in one pass; index may equal size
        // to append.
        if (count == this.elements.length) {
            grown = new long[count << 1];
            System.arraycopy(this.elements, 0, grown, 0, index);
            System.arraycopy(this.elements, index, grown, index + 1, this.size - index);
            this.elements = grown;
        } else {
            System.arraycopy(this.elements, index, this.elements, index + 1, count - index);
        }

        this.elements[index] = value;
        ++this.size;
    }

    void addAll(long[] values, int offset, int count) {
        int current = this.size;
        if (current + count > this.elements.length) {
            // Grows to length plus count when count is at least the length, else doubles, and
            // either way the result fits: length 4 holding 3 plus 5 new gives 9, length 8 holding
            // 7 plus 2 gives 16.
            long[] grown = new long[this.elements.length <= count ? this.elements.length + count : this.elements.length << 1];
            System.arraycopy(this.elements, 0, grown, 0, current);
            this.elements = grown;
        }

        System.arraycopy(values, offset, this.elements, this.size, count);
        this.size += count;
    }

    long[] toArray() {
        int count = this.size;
        long[] copy = new long[count];
        System.arraycopy(this.elements, 0, copy, 0, count);
        return copy;
    }

    /**
     * count is a length, not an end index.
     */
    long[] copyOfRange(int from, int count) {
        long[] copy = new long[count];
        System.arraycopy(this.elements, from, copy, 0, count);
        return copy;
    }

    long[] getElements() {
        return this.elements;
    }
}
