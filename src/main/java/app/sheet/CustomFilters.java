package app.sheet;

import java.util.ArrayList;

/**
 * An autofilter's custom filter: its criteria (at most two in a file) and whether a cell must
 * meet all of them (the record's and-flag) rather than any.
 */
class CustomFilters {
    private final ArrayList<CustomFilter> filters = new ArrayList<CustomFilter>();
    private boolean and;

    void setAnd(boolean and) {
        this.and = and;
    }

    /** Whether the criteria are joined with "and" (the flag the record stores). */
    boolean isMultiple() {
        return and;
    }

    void add(CustomFilter filter) {
        filters.add(filter);
    }

    int getCount() {
        return filters.size();
    }

    CustomFilter get(int index) {
        return filters.get(index);
    }
}
