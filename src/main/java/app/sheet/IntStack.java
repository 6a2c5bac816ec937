/*
 * Stores ints in an array that grows and shrinks, with a count of the slots in use, for stack and
 * list use. push grows by doubling. insert, insertArray and pop go through ensureCapacity, which
 * can also shrink the array. The array can be handed in, or taken out by toArray and getElements.
 */
package app.sheet;

// This class is non-thread safe

class IntStack {

    private int[] elements;
    private int count;

    public IntStack() {
        elements = new int[8];
        count = 0;
    }

    public IntStack(int capacity) {
        elements = new int[capacity];
        count = 0;
    }

    /**
     * Keeps the caller's array as the backing store without copying, so changes here show in that
     * array.
     */
    public IntStack(int[] elements, int count) {
        this.count = count;
        this.elements = elements;
    }

    public int size() {
        return count;
    }

    public void push(int element) {
        if (count >= elements.length) {
            // Doubles the length; a zero-length array becomes length 1 so the store can still
            // proceed.
            int[] newElements = new int[Math.max(count << 1, 1)];
            System.arraycopy(elements, 0, newElements, 0, elements.length);
            elements = newElements;
        }
        elements[count++] = element;
    }

    void removeRange(int start, int length) { // range is [start, start + length)
        int end = start + length;
        if (end < count) {
            // Shifts the tail left over the removed slots; when the range reaches the end, only
            // the count drops.
            System.arraycopy(elements, end, elements, start, count - end);
        }
        count = count - length;
    }

    void insertArray(int start, int[] source, int sourceOffset, int length) {
        ensureCapacity(length);
        if (start < count) {
            System.arraycopy(elements, start, elements, start + length, count - start);
        }
        System.arraycopy(source, sourceOffset, elements, start, length);
        count = count + length;
    }

    int pop() {
        if (count == 0)
            throw new CellShiftException(6, "No data in the stack");
        else {
            int i = elements[count - 1];
            // Called before count drops, so the array may shrink while the popped value is already
            // held in i.
            ensureCapacity(-1);
            count--;
            return i;
        }
    }

    public int get(int index) {
        return elements[index];
    }

    void insert(int index, int o) {
        ensureCapacity(1);
        if (index < count) {
            System.arraycopy(elements, index, elements, index + 1, count - index);
        }
        elements[index] = o;
        count = count + 1;
    }

    void clear() {
        elements = new int[8];
        count = 0;
    }

    // Grows the array for a size change of delta, or shrinks it when mostly unused
    void ensureCapacity(int delta) {
        int incrementedSize = count + delta;
        if (incrementedSize > elements.length) {
            // Count 8, length 8 and delta 1 give 9 > 8, so the new length is 18.
            int[] newArray = new int[incrementedSize * 2];
            System.arraycopy(elements, 0, newArray, 0, count);
            elements = newArray;
        } else if (incrementedSize > 8) {
            // Shrinks to half only when the new size is above 8 and below a third of the length.
            // Length 30 with a new size of 9 gives 15; with 11 it stays 30.
            int size = elements.length / 3;
            if (incrementedSize < size) { // Deallocate
                int[] newArray = new int[elements.length / 2];
                System.arraycopy(elements, 0, newArray, 0, incrementedSize);
                elements = newArray;
            }
        }
    }

    int[] toArray() {
        // A full array is returned as it is, shared with the stack; otherwise a trimmed copy is
        // made.
        if (elements.length == count) {
            return elements;
        } else {
            int[] array = new int[count];
            System.arraycopy(elements, 0, array, 0, count);
            return array;
        }
    }

    int[] getElements() {
        return elements;
    }

} // END: IntStack
