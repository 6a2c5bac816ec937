/*
 * Keeps an append-only list of doubles in an array that grows when full. add grows by growthStep,
 * or doubles when growthStep is below 1; addFilled appends count copies of one value.
 */
package app.sheet;

import app.util.ArrayUtils;

class DoubleList {

    private int size = 0;
    private double[] elements;
    private int growthStep;

    public DoubleList(int capacity, int growthStep) {
        elements = new double[capacity];
        this.growthStep = growthStep;
    }

    public double get(int index) {
        return elements[index];
    }

    public int size() {
        return size;
    }

    public void add(double element) {
        if (size == elements.length) {
            // A growthStep below 1 grows the array by the current size (at least one), which doubles it.
            int growth = growthStep < 1 ? Math.max(size, 1) : growthStep;
            double[] newElements = new double[size + growth];
            System.arraycopy(elements, 0, newElements, 0, size);
            elements = newElements;
        }
        elements[size++] = element;
    }

    public void addFilled(double value, int count) {
        if (size + count > elements.length) {
            // With growthStep 10, size 5 and count 3, step 10 exceeds count, so the new length is
            // 15. With count 12 the growth is 22, giving 27. With growthStep 0 and size 0 the
            // growth is exactly count.
            int step = growthStep < 1 ? size : growthStep, grow = step > count ? step : step + count;
            double[] items = new double[size + grow];
            System.arraycopy(elements, 0, items, 0, size);
            elements = items;
        }
        ArrayUtils.fillDoubles(elements, size, size + count, value);
        size += count;
    }

    /**
     * Returns the backing array itself, whose length can exceed size(), so callers must read only
     * the first size() entries.
     */
    public double[] toArray() {
        return elements;
    }

} // END: DoubleList
