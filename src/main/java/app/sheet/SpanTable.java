package app.sheet;

import java.util.HashMap;

/**
 * The row spans (RangeAdjuster) of a sheet, by the row each one starts at; a row with no entry has
 * no span of its own.
 */
class SpanTable {
    private final HashMap<Integer, RangeAdjuster> spans = new HashMap<>();

    HashMap<Integer, RangeAdjuster> getSpans() {
        return spans;
    }
}
