/*
 * Holds one autofilter date item, a granularity code plus year through second, and both tests
 * DateValues against it and turns it back into a DateValue. Type codes 0-5 mean day, hour, minute,
 * month, second and year as the switch labels say. matches compares only the fields that
 * granularity covers, while toDate fills the fields it leaves out with 1 for month or day and 0
 * for time parts.
 */
package app.sheet;

/**
 * This class defines Date condition for autofilter.
 */

public class DateCondition {
    /**
     * Granularity code 0-5; any other value makes matches return false and toDate return
     * DateValue.zeroDate().
     */
    private int type;
    private int year;
    /**
     * Month through second are stored as signed bytes, so a setter given 200 keeps -56. matches
     * and toDate mask with 0xFF and see 200 again, but getMonth and the other getters return the
     * raw -56.
     */
    private byte month;
    private byte day;
    private byte hour;
    private byte minute;
    private byte second;

    DateCondition() {
    }

    /**
     * Copies all seven fields field by field; other must not be null.
     */
    void copyFrom(DateCondition other) {
        type = other.type;
        year = other.year;
        month = other.month;
        day = other.day;
        hour = other.hour;
        minute = other.minute;
        second = other.second;
    }

    /**
     * Only fields covered by the granularity are compared, and year is masked to its low 16 bits.
     * For example, type 3 with year 2020 and month 5 matches any DateValue in May 2020 whatever
     * its day or time. Codes are not ordered coarse to fine, since 4 is second and 5 is year.
     */
    boolean matches(DateValue otherdate) {
        boolean result = false;
        switch (type) {
            case 0x00: // day
                // The stored year is masked with 0xFFFF, so a year set to 70000 compares as 4464.
                result = (otherdate.getYear() == (year & 0xFFFF) &&
                        otherdate.getMonth() == (month & 0xFF) &&
                        otherdate.getDay() == (day & 0xFF));
                break;
            case 0x01: // hour
                result = (otherdate.getYear() == (year & 0xFFFF) &&
                        otherdate.getMonth() == (month & 0xFF) &&
                        otherdate.getDay() == (day & 0xFF) &&
                        otherdate.getHour() == (hour & 0xFF));
                break;
            case 0x02: // minute
                result = (otherdate.getYear() == (year & 0xFFFF) &&
                        otherdate.getMonth() == (month & 0xFF) &&
                        otherdate.getDay() == (day & 0xFF) &&
                        otherdate.getHour() == (hour & 0xFF) &&
                        otherdate.getMinute() == (minute & 0xFF));
                break;
            case 0x03: // month
                result = (otherdate.getYear() == (year & 0xFFFF) &&
                        otherdate.getMonth() == (month & 0xFF));
                break;
            case 0x04: // second
                result = (otherdate.getYear() == (year & 0xFFFF) &&
                        otherdate.getMonth() == (month & 0xFF) &&
                        otherdate.getDay() == (day & 0xFF) &&
                        otherdate.getHour() == (hour & 0xFF) &&
                        otherdate.getMinute() == (minute & 0xFF) &&
                        otherdate.getSecond() == (second & 0xFF));
                break;
            case 0x05:  //year
                result = (otherdate.getYear() == (year & 0xFFFF));
                break;

        }
        return result;
    }

    /**
     * returns value of type field from parsed date item
     */
    public int getType() {
        return type;
    }

    /**
     * get day value from parsed date item
     */
    public int getDay() {
        return day;
    }

    /**
     * get hour value from parsed date item
     */
    public int getHour() {
        return hour;
    }

    /**
     * get date value from the parsed date item
     */
    public DateValue toDate() {
        DateValue dv;
        switch (type) {
            case 0x00:
                dv = new DateValue(year & 0xFFFF, month & 0xFF, day & 0xFF);
                return dv;
            case 0x01:
                dv = new DateValue(year & 0xFFFF, month & 0xFF, day & 0xFF,
                        hour & 0xFF, 0, 0);
                return dv;
            case 0x02:
                dv = new DateValue(year & 0xFFFF, month & 0xFF, day & 0xFF,
                        hour & 0xFF, minute & 0xFF, 0);
                return dv;
            case 0x03:
                dv = new DateValue(year & 0xFFFF, month & 0xFF, 1);
                return dv;
            case 0x04:
                dv = new DateValue(year & 0xFFFF, month & 0xFF, day & 0xFF,
                        hour & 0xFF, minute & 0xFF, second & 0xFF);
                return dv;
            case 0x05:
                dv = new DateValue(year & 0xFFFF, 1, 1);
                return dv;
        }
        return DateValue.zeroDate();
    }

    /**
     * get minute value from parsed date item
     */
    public int getMinute() {
        return minute;
    }

    /**
     * get month value from parsed date item
     */
    public int getMonth() {
        return month;
    }

    /**
     * get second value from parsed date item
     *
     * @return second int
     */
    public int getSecond() {
        return second;
    }

    /**
     * get year value from parsed date item
     *
     * @return year year
     */
    public int getYear() {
        return year;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDay(int day1) {
        this.day = (byte) day1;
    }

    public void setHour(int hour1) {
        this.hour = (byte) hour1;
    }

    public void setMinute(int minute2) {
        this.minute = (byte) minute2;
    }

    public void setMonth(int month3) {
        this.month = (byte) month3;
    }

    public void setSecond(int second2) {
        this.second = (byte) second2;
    }

    /**
     * Unlike the other setters, year is kept as a full int; the 16-bit mask is applied only in
     * matches and toDate.
     */
    public void setYear(int year) {
        this.year = year;
    }
}
