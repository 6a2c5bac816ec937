package app.sheet;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.List;

/**
 * List helpers over the raw lists the engine keeps. The add forms return the index the item got.
 */
final class BlobBuffer {

    private BlobBuffer() {
    }

    @SuppressWarnings("unchecked")
    static int add(List list, Object item) {
        list.add(item);
        return list.size() - 1;
    }

    static int append(List list, Object item) {
        return add(list, item);
    }

    static int addItem(List list, Object item) {
        return add(list, item);
    }

    static int addInt(List list, int item) {
        return add(list, item);
    }

    @SuppressWarnings("unchecked")
    static void addAll(List list, Collection items) {
        list.addAll(items);
    }

    static void addAll(List list, Object[] items) {
        for (Object item : items) {
            add(list, item);
        }
    }

    static void appendAll(List list, Collection items) {
        addAll(list, items);
    }

    /**
     * Removes count items starting at start.
     */
    static void removeRange(List list, int start, int count) {
        list.subList(start, start + count).clear();
    }

    static void shiftRange(List list, int start, int count) {
        removeRange(list, start, count);
    }

    /**
     * Makes target a copy of source.
     */
    static void copy(List target, List source) {
        target.clear();
        addAll(target, source);
    }

    /**
     * Moves the item at index by delta places.
     */
    @SuppressWarnings("unchecked")
    static void move(List list, int index, int delta) {
        Object item = list.remove(index);
        list.add(index + delta, item);
    }

    static void removeAll(List list, Collection items) {
        list.removeAll(items);
    }

    static Object[] toArray(List list, Class type) {
        return list.toArray((Object[]) Array.newInstance(type, list.size()));
    }
}
