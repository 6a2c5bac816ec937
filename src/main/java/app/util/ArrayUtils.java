/*
 * Static helpers over arrays: reading the length of a nested dimension, copying, filling a
 * half-open index range with one value, storing an element and reversing in place. Every method
 * works directly on the array passed in, and none keeps state.
 */
package app.util;

import java.lang.reflect.Array;
import java.util.Arrays;

public class ArrayUtils {
    /**
     * Walks down through element 0 at each level, so for new int[3][5] dimension 1 gives 5. A
     * ragged array reports only the length of its first sub-array, and an empty level makes
     * Array.get throw ArrayIndexOutOfBoundsException.
     */
    public static int getDimensionLength(Object o,
                                         int dimension) {
        if (dimension == 0)
            return Array.getLength(o);
        else
            return getDimensionLength(Array.get(o, 0), dimension - 1);
    }

    /** A copy of the array; null for null. */
    public static float[] copy(float[] values) {
        return values == null ? null : values.clone();
    }

    /**
     * The range runs from fromIndex inclusive to toIndex exclusive, as in Arrays.fill, and
     * fromIndex > toIndex throws IllegalArgumentException.
     */
    public static void fillBytes(byte[] target, int fromIndex, int toIndex, byte val) {
        Arrays.fill(target, fromIndex, toIndex, val);
    }

    public static void fillChars(char[] target, int fromIndex, int toIndex, char val) {
        Arrays.fill(target, fromIndex, toIndex, val);
    }

    public static void fillDoubles(double[] target, int fromIndex, int toIndex, double val) {
        Arrays.fill(target, fromIndex, toIndex, val);
    }

    public static void fillInts(int[] target, int fromIndex, int toIndex, int val) {
        Arrays.fill(target, fromIndex, toIndex, val);
    }

    public static void fillObjects(Object[] target, int fromIndex, int toIndex, Object val) {
        Arrays.fill(target, fromIndex, toIndex, val);
    }

    public static void fillBooleans(boolean[] target, int fromIndex, int toIndex, boolean val) {
        Arrays.fill(target, fromIndex, toIndex, val);
    }

    /**
     * A copy of the whole array.
     */
    public static byte[] copyOf(byte[] source) {
        // Unlike copy, a null source is not accepted: reading source.length throws
        // NullPointerException.
        return Arrays.copyOf(source, source.length);
    }

    /**
     * A copy of the whole array.
     */
    public static int[] copyArray(int[] source) {
        return Arrays.copyOf(source, source.length);
    }

    /** Stores value at index of array. */
    public static <T> void set(T[] array, T value, int index) {
        array[index] = value;
    }

    /** Reverses the order of the array's elements in place. */
    public static void reverse(Object[] array) {
        // i and j meet in the middle, so an odd-length array keeps its centre element, and a
        // length of 0 or 1 never enters the loop.
        for (int i = 0, j = array.length - 1; i < j; i++, j--) {
            Object t = array[i];
            array[i] = array[j];
            array[j] = t;
        }
    }
}
