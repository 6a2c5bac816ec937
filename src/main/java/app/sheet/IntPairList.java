package app.sheet;

import java.util.ArrayList;

/**
 * A list whose set grows it up to the index written.
 */
class IntPairList<E> extends ArrayList<E> {
    @Override
    public E set(int index, E element) {
        while (size() <= index) {
            add(null);
        }
        return super.set(index, element);
    }

    // Used as a sorted map: the keys, in order, with each key's value at the same index of the list.
    private final ArrayList<Object> keys = new ArrayList<Object>();
    private java.util.Comparator comparator;

    IntPairList() {
    }

    /** A sorted map whose keys are ordered by comparator. */
    IntPairList(java.util.Comparator comparator) {
        this.comparator = comparator;
    }

    @SuppressWarnings("unchecked")
    private int search(Object key) {
        int lo = 0, hi = keys.size() - 1;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            int c = comparator != null ? comparator.compare(keys.get(mid), key) : ((Comparable) keys.get(mid)).compareTo(key);
            if (c < 0)
                lo = mid + 1;
            else if (c > 0)
                hi = mid - 1;
            else
                return mid;
        }
        return -(lo + 1);
    }

    /** Sets the value of key, adding the key in its sorted place when it is new. */
    @SuppressWarnings("unchecked")
    public void put(Object key, Object value) {
        int i = search(key);
        if (i >= 0) {
            super.set(i, (E) value);
        } else {
            keys.add(-i - 1, key);
            super.add(-i - 1, (E) value);
        }
    }

    /** The value of key; null when it is not there. */
    public Object lookup(Object key) {
        int i = search(key);
        return i >= 0 ? get(i) : null;
    }

    public int indexOfKey(Object key) {
        int i = search(key);
        return i >= 0 ? i : -1;
    }

    public Object keyAt(int index) {
        return keys.get(index);
    }

    public Object valueAt(int index) {
        return get(index);
    }

    /** The values in key order (this list). */
    public java.util.List<E> values() {
        return this;
    }

    public void removeAt(int index) {
        keys.remove(index);
        super.remove(index);
    }

    @Override
    public void clear() {
        keys.clear();
        super.clear();
    }
}
