package app.sheet;

import java.util.ArrayList;

/**
 * An autofilter keeping listed values: the texts and date groups (DateCondition) it keeps, in the
 * order read, whether blank cells are kept, and the calendar the date groups use.
 */
class ValueFilters {
    private final ArrayList items = new ArrayList();
    private boolean blank;
    int calendarType;

    void setBlank(boolean blank) {
        this.blank = blank;
    }

    boolean isBlank() {
        return blank;
    }

    void addValue(String value) {
        items.add(value);
    }

    void addDateGroup(DateCondition group) {
        items.add(group);
    }

    int getCount() {
        return items.size();
    }

    /** A kept value: a String or a DateCondition. */
    Object get(int index) {
        return items.get(index);
    }
}
