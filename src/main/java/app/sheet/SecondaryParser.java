package app.sheet;

import java.util.Locale;

/**
 * Recognises dates and times in csv fields: year-month-day, or day and month in the locale's order
 * (month first in the United States) with a four- or two-digit year, separated by '/', '-' or '.',
 * each optionally followed by a time; or a time alone (hours:minutes[:seconds]). The last value
 * recognised is kept in the binding.
 */
class SecondaryParser implements Parser {
    private final DateBinding binding = new DateBinding();
    private final boolean monthFirst;

    SecondaryParser(FormatSpec spec) {
        Locale locale = spec.getLocale();
        this.monthFirst = locale == null || "US".equals(locale.getCountry());
    }

    @Override
    public Object parse(String text) {
        this.binding.clear();
        if (text == null) {
            return null;
        }
        String value = text.trim();
        String datePart = value;
        String timePart = null;
        int space = value.indexOf(' ');
        if (space > 0) {
            datePart = value.substring(0, space);
            timePart = value.substring(space + 1).trim();
        }
        DateValue date;
        int format;
        if (datePart.indexOf(':') > 0 && timePart == null) {
            // a time alone, as a day fraction from the serial origin
            double fraction = parseTime(datePart);
            if (fraction < 0) {
                return null;
            }
            date = DateValue.fromSerial(fraction);
            format = datePart.indexOf(':') != datePart.lastIndexOf(':') ? 21 : 20;
        } else {
            date = parseDate(datePart);
            if (date == null) {
                return null;
            }
            format = 14;
            if (timePart != null) {
                double fraction = parseTime(timePart);
                if (fraction < 0) {
                    return null;
                }
                date = date.addDays(fraction);
                format = 22;
            }
        }
        this.binding.setValue(date);
        this.binding.setFormatIndex(format);
        return date;
    }

    @Override
    public String getFormat() {
        return this.binding.getLabel();
    }

    DateBinding getBinding() {
        return this.binding;
    }

    private DateValue parseDate(String text) {
        String[] parts = text.split("[/.\\-]");
        if (parts.length != 3) {
            return null;
        }
        int[] n = new int[3];
        for (int i = 0; i < 3; i++) {
            if (parts[i].length() == 0 || parts[i].length() > 4) {
                return null;
            }
            for (int j = 0; j < parts[i].length(); j++) {
                if (!Character.isDigit(parts[i].charAt(j))) {
                    return null;
                }
            }
            n[i] = Integer.parseInt(parts[i]);
        }
        int year;
        int month;
        int day;
        if (parts[0].length() == 4) {
            year = n[0];
            month = n[1];
            day = n[2];
        } else {
            year = parts[2].length() == 2 ? 2000 + n[2] - (n[2] >= 30 ? 100 : 0) : n[2];
            month = this.monthFirst ? n[0] : n[1];
            day = this.monthFirst ? n[1] : n[0];
        }
        if (month < 1 || month > 12 || day < 1 || day > java.time.YearMonth.of(year < 1 ? 1 : year, month).lengthOfMonth()) {
            return null;
        }
        return new DateValue(year, month, day);
    }

    /** hours:minutes[:seconds] as a fraction of a day, or -1 when the text is no time. */
    private static double parseTime(String text) {
        String[] parts = text.split(":");
        if (parts.length < 2 || parts.length > 3) {
            return -1;
        }
        int[] n = new int[3];
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].length() == 0 || parts[i].length() > 2) {
                return -1;
            }
            for (int j = 0; j < parts[i].length(); j++) {
                if (!Character.isDigit(parts[i].charAt(j))) {
                    return -1;
                }
            }
            n[i] = Integer.parseInt(parts[i]);
        }
        if (n[0] > 23 || n[1] > 59 || n[2] > 59) {
            return -1;
        }
        return (n[0] * 3600 + n[1] * 60 + n[2]) / 86400.0;
    }

    /** parse for the characters text[start, end). */
    Object parse(char[] text, int start, int end) {
        return parse(new String(text, start, end - start));
    }
}
