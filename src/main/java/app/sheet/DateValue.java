package app.sheet;

import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;

/**
 * A date and time of day to the millisecond, without a time zone. BASE is the last moment a
 * cell date can hold (9999-12-31 23:59:59.999) and EMPTY the first (0001-01-01); serial numbers
 * count days from 1899-12-30.
 */
class DateValue implements Comparable<DateValue> {
    static final DateValue BASE = new DateValue(LocalDateTime.of(9999, 12, 31, 23, 59, 59, 999000000));
    static final DateValue EMPTY = new DateValue(LocalDateTime.of(1, 1, 1, 0, 0));

    /** The date's serial number in the 1900 date system (ErrorUtil.getNumericValue). */
    double toDouble() {
        return ErrorUtil.getNumericValue(this, false);
    }
    private static final LocalDateTime SERIAL_ORIGIN = LocalDateTime.of(1899, 12, 30, 0, 0);

    private final LocalDateTime time;

    DateValue(int year, int month, int day) {
        this(LocalDateTime.of(year, month, day, 0, 0));
    }

    private DateValue(LocalDateTime time) {
        this.time = time;
    }

    /** Days (and day fractions) since 1899-12-30, rounded to the millisecond. */
    static DateValue fromSerial(double serial) {
        long ms = Math.round(serial * 86400000.0);
        return new DateValue(SERIAL_ORIGIN.plus(ms, ChronoUnit.MILLIS));
    }

    /** a - b in days, with the time of day as the fraction. */
    static double difference(DateValue a, DateValue b) {
        return ChronoUnit.MILLIS.between(b.time, a.time) / 86400000.0;
    }

    DateValue addDays(double days) {
        return addMilliseconds(days * 86400000.0);
    }

    DateValue addMilliseconds(double ms) {
        return new DateValue(time.plus(Math.round(ms), ChronoUnit.MILLIS));
    }

    @Override
    public int compareTo(DateValue other) {
        return time.compareTo(other.time);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DateValue && ((DateValue) o).time.equals(time);
    }

    @Override
    public int hashCode() {
        return time.hashCode();
    }

    int getYear() {
        return time.getYear();
    }

    int getMonth() {
        return time.getMonthValue();
    }

    int getDay() {
        return time.getDayOfMonth();
    }

    int getHour() {
        return time.getHour();
    }

    int getMinute() {
        return time.getMinute();
    }

    int getSecond() {
        return time.getSecond();
    }

    /** Milliseconds within the second, 0 to 999. */
    int getMillisecond() {
        return time.getNano() / 1000000;
    }

    /** 0 is Sunday, 6 Saturday. */
    int getDayOfWeek() {
        DayOfWeek d = time.getDayOfWeek();
        return d.getValue() % 7;
    }

    long toEpochMillis() {
        return time.toInstant(ZoneOffset.UTC).toEpochMilli();
    }

    @Override
    public String toString() {
        return time.toString();
    }

    /** The current local date and time. */
    static DateValue now() {
        return new DateValue(LocalDateTime.now().truncatedTo(ChronoUnit.MILLIS));
    }

    /** The UTC date and time of a Java time stamp. */
    static DateValue fromEpochMillis(long millis) {
        return new DateValue(LocalDateTime.ofEpochSecond(Math.floorDiv(millis, 1000L), (int) Math.floorMod(millis, 1000L) * 1000000, ZoneOffset.UTC));
    }

    /** The XML Schema form, e.g. 2024-03-05T14:07:09. */
    String toIsoString() {
        return String.format(java.util.Locale.ROOT, "%04d-%02d-%02dT%02d:%02d:%02d", time.getYear(), time.getMonthValue(), time.getDayOfMonth(), time.getHour(), time.getMinute(), time.getSecond());
    }

    DateValue(int year, int month, int day, int hour, int minute, int second) {
        this(LocalDateTime.of(year, month, day, hour, minute, second));
    }

    /** The first date (EMPTY), for a date item of unknown precision. */
    static DateValue zeroDate() {
        return EMPTY;
    }

    /**
     * The date and time text stands for in the given pattern: the letters of
     * java.time.format.DateTimeFormatter, a backslash quoting the character after it, text in single quotes taken as it stands, and f a digit
     * of the fraction of a second (as "yyyy-MM-dd\\THH:mm:ss").
     */
    static DateValue parse(String text, String pattern, Culture locale) {
        return new DateValue(LocalDateTime.parse(text, formatter(pattern, locale)));
    }

    /** This date and time written in a pattern of the form parse takes. */
    String format(String pattern, Culture locale) {
        return time.format(formatter(pattern, locale));
    }

    private static java.time.format.DateTimeFormatter formatter(String pattern, Culture locale) {
        StringBuilder converted = new StringBuilder();
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c == '\\' && i + 1 < pattern.length()) {
                char quoted = pattern.charAt(++i);
                converted.append(quoted == '\'' ? "''" : "'" + quoted + "'");
            } else if (c == 'f') {
                converted.append('S');
            } else {
                converted.append(c);
            }
        }
        return java.time.format.DateTimeFormatter.ofPattern(converted.toString(), locale.getLocale());
    }
}
