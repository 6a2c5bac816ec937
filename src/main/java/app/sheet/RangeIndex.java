package app.sheet;

/**
 * A sorted index of keys (row or column numbers) addressed by position. Lookups give a position,
 * or -(insertion point) - 1 when the key is absent.
 */
interface RangeIndex {
    // Position of the first entry whose key is n or above, -1 when there is none.
    int findStart(int n);

    // Position of key, looking at hint first.
    int findAt(int key, int hint);

    // Position of key among the positions start..limit (-1: to the end).
    int searchFrom(int key, int start, int limit);

    // The position after from (before it when last; -1 starts at the first or last entry), -1 at the end.
    int findBoundary(int from, boolean last);

    // Number of entries with keys first..second.
    int rangeStart(int first, int second);

    // Position of key, or -(insertion point) - 1 when it is absent.
    default int toIndex(int key) {
        return searchFrom(key, 0, -1);
    }
}
