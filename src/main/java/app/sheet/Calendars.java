package app.sheet;

/**
 * Which weekday names a "ddd"/"aaa" part writes: standard the abbreviated, alternate the full.
 */
class Calendars {
    private static final Calendars STANDARD = new Calendars(false);
    private static final Calendars ALTERNATE = new Calendars(true);

    final boolean fullNames;

    private Calendars(boolean fullNames) {
        this.fullNames = fullNames;
    }

    static Calendars standard() {
        return STANDARD;
    }

    static Calendars alternate() {
        return ALTERNATE;
    }

    /** True when limit comes after date. */
    static boolean isAfter(DateValue date, DateValue limit) {
        return limit.compareTo(date) > 0;
    }
}
