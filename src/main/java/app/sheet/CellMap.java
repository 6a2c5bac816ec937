package app.sheet;

import java.util.ArrayList;

/**
 * The values written into a row cursor's slots (LinearSlotCursor): equal values share one
 * instance, so the cursor can compare slots by reference, and each instance keeps how many slots
 * hold it. The fill is one of the values; advance() counts one more slot holding it.
 */
class CellMap {
    private final int capacity;
    private final ArrayList<Evaluator> values = new ArrayList<>();
    private final ArrayList<int[]> counts = new ArrayList<>();
    private Evaluator fill;
    private Evaluator last;
    private int written;

    CellMap(int capacity) {
        this.capacity = capacity;
    }

    private int indexOf(Evaluator value) {
        for (int i = 0; i < values.size(); i++) {
            Evaluator v = values.get(i);
            if (v == value || (v != null && v.isEqualTo(value))) {
                return i;
            }
        }
        return -1;
    }

    private Evaluator canonical(Evaluator value) {
        int i = indexOf(value);
        if (i >= 0) {
            return values.get(i);
        }
        values.add(value);
        counts.add(new int[1]);
        return value;
    }

    /** The shared instance of the fill; it is not counted until a slot takes it (advance). */
    Evaluator keyOf(Evaluator fill) {
        this.fill = canonical(fill);
        return this.fill;
    }

    /** The shared instance of value, counted as one more written slot. */
    Evaluator intern(Evaluator value) {
        Evaluator v = canonical(value);
        counts.get(indexOf(v))[0]++;
        written++;
        last = v;
        return v;
    }

    /** One more slot took the fill. */
    void advance() {
        if (fill != null) {
            counts.get(indexOf(fill))[0]++;
        }
        written++;
    }

    /** Whether every slot has been written. */
    boolean isReady() {
        return written >= capacity;
    }

    /** The number of slots written so far. */
    int size() {
        return written;
    }

    /** How many written slots hold value. */
    int countOf(Evaluator value) {
        int i = indexOf(value);
        return i < 0 ? 0 : counts.get(i)[0];
    }

    /** The value written last through intern, or null. */
    Evaluator peekLast() {
        return last;
    }
}
