package app.sheet;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The hints a SegmentCursor searches by: its range, and for each row (the side a cell cursor
 * reports) the runs of format numbers a cell must have to match.
 */
class SegmentSet {
    private CellArea range;
    private final HashMap<Integer, ArrayList<int[]>> segments = new HashMap<Integer, ArrayList<int[]>>();

    SegmentSet() {
    }

    CellArea getRange() {
        return this.range;
    }

    void setRange(CellArea range) {
        this.range = range;
    }

    /** Adds the run of format numbers first to last (both included) to row side. */
    void add(int side, int first, int last) {
        ArrayList<int[]> runs = this.segments.get(side);
        if (runs == null) {
            runs = new ArrayList<int[]>();
            this.segments.put(side, runs);
        }
        runs.add(new int[] { first, last });
    }

    boolean hasSegments(int side) {
        ArrayList<int[]> runs = this.segments.get(side);
        return runs != null && runs.size() > 0;
    }

    boolean matches(int side, int value) {
        ArrayList<int[]> runs = this.segments.get(side);
        if (runs == null) {
            return false;
        }
        for (int[] run : runs) {
            if (value >= run[0] && value <= run[1]) {
                return true;
            }
        }
        return false;
    }
}
