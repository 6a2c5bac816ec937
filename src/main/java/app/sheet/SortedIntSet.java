/*
 * Keeps a set of ints in ascending order, without duplicates, in a growable array where only the
 * first size slots are live. add finds the slot by binary search, then shifts or regrows the
 * array. contains searches the same live range, and toArray trims the array to size.
 */
package app.sheet;

import java.util.Arrays;

class SortedIntSet {
    private int[] values;
    private int size;

    public SortedIntSet() {
        this.values = new int[8];
    }

    public int size() {
        return this.size;
    }

    /**
     * index is expected to lie in [0, size()); slots at or past size are not part of the set.
     */
    public int valueAt(int index) {
        return this.values[index];
    }

    public boolean add(int value) {
        int index = Arrays.binarySearch(this.values, 0, this.size + 0, value);
        if (index > -1) {
            return false;
        }

        // Example: with 2, 5 and 9 stored, adding 7 makes binarySearch return -3, so
        // insertionPoint is 2. The 9 moves to slot 3 and 7 fills slot 2.
        int insertionPoint = -index - 1;
        int currentSize = this.size;
        int[] oldValues = this.values;

        // Appending at the end only has to make room, doubling capacity when full; capacity starts
        // at 8, so doubling never leaves it at zero.
        if (insertionPoint == currentSize) {
            if (oldValues.length == currentSize) {
                int[] newValues = new int[currentSize << 1];
                System.arraycopy(oldValues, 0, newValues, 0, currentSize);
                this.values = newValues;
            }
        } else if (oldValues.length == currentSize) {
            int[] newValues = new int[currentSize << 1];
            if (insertionPoint > 0) {
                System.arraycopy(oldValues, 0, newValues, 0, insertionPoint);
            }
            System.arraycopy(this.values, insertionPoint, newValues, insertionPoint + 1, this.size - insertionPoint);
            this.values = newValues;
        } else {
            // With spare capacity, the tail shifts one slot right in place.
            System.arraycopy(oldValues, insertionPoint, oldValues, insertionPoint + 1, currentSize - insertionPoint);
        }

        this.values[insertionPoint] = value;
        this.size++;
        return true;
    }

    public int[] toArray() {
        int currentSize = this.size;
        int[] currentValues = this.values;

        // An exactly full array is returned itself, not copied, so writes to the result change the
        // set.
        if (currentSize == currentValues.length) {
            return currentValues;
        }

        int[] result = new int[currentSize];
        System.arraycopy(currentValues, 0, result, 0, currentSize);
        return result;
    }

    public boolean contains(int value) {
        int currentSize = this.size;

        // An empty set answers false without searching.
        if (currentSize < 1) {
            return false;
        }

        int index = Arrays.binarySearch(this.values, 0, currentSize + 0, value);
        return index > -1;
    }
}
