package app.sheet;

/**
 * A line's dash lengths in order (dash, gap, dash ...), held in a growing int array.
 */
class DashPattern {
    int[] entries = new int[4];
    private int count;

    void add(int value) {
        if (count == entries.length) {
            int[] grown = new int[entries.length * 2];
            System.arraycopy(entries, 0, grown, 0, count);
            entries = grown;
        }
        entries[count++] = value;
    }

    int size() {
        return count;
    }
}
