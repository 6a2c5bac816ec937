/*
 * Stores an int-keyed map as a list of ValueHolder entries searched linearly, so each lookup and
 * put takes time in proportion to the entry count.
 */
package app.sheet;

import app.sheet.BlobBuffer;

class IntMap2 extends ListBase {
    Object get(int key) {

        if (items.size() > 0) {
            for (ValueHolder entry : (Iterable<ValueHolder>) items) {
                if (entry.index == key) {
                    return entry.value;
                }
            }
        }
        // A null result means either an absent key or a stored null; findEntry tells the two
        // apart.
        return null;
    }

    void put(int key, Object value) {

        // put keeps keys unique: an existing entry is updated in place, and only an absent key
        // appends a new one.
        if (items.size() > 0) {
            for (ValueHolder entry : (Iterable<ValueHolder>) items) {
                if (entry.index == key) {
                    entry.value = value;
                    return;
                }
            }
        }
        ValueHolder valueHolder = new ValueHolder();
        valueHolder.index = key;
        valueHolder.value = value;

        BlobBuffer.<ValueHolder>add(items, valueHolder);
    }

    void putAll(IntMap2 other) {
        for (ValueHolder entry : (Iterable<ValueHolder>) other) {
            put(entry.index, entry.value);
        }
    }

    ValueHolder findEntry(int key) {

        if (items.size() > 0) {
            for (ValueHolder entry : (Iterable<ValueHolder>) items) {
                if (entry.index == key) {
                    return entry;
                }
            }
        }
        return null;
    }

    /**
     * The maps count as the same when their counts are equal and each key here is found in other
     * holding the identical object (by reference, not equals).
     */
    boolean sameAs(IntMap2 other) {
        if (getCount() != other.getCount()) {
            return false;
        }
        for (ValueHolder entry : (Iterable<ValueHolder>) items) {
            ValueHolder otherEntry = other.findEntry(entry.index);
            if (otherEntry == null || entry.value != otherEntry.value) {
                return false;
            }
        }
        return true;
    }
}
