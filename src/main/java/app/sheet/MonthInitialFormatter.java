/*
 * Formats a date as the first letter of its month's full name, taken in the locale of the sheet
 * this formatter's context supplies.
 */
package app.sheet;

import java.text.DateFormatSymbols;

/**
 * "mmmmm": the first letter of the month name.
 */
class MonthInitialFormatter extends AffixedFormatter {
    public MonthInitialFormatter(FormatSectionParser parser, String prefix, String suffix, int flags) {
        super(parser, prefix, suffix);
        this.flags = flags;
    }

    @Override
    protected void formatBody(StyleConfig style, DateValue date, double value, StringBuilder builder) {
        // getMonth counts from 1, so January takes index 0 of the locale's month names.
        String name = DateFormatSymbols.getInstance(this.context.getContext().getLocale()).getMonths()[date.getMonth() - 1];
        // An empty name appends nothing rather than failing on charAt.
        if (name.length() > 0) {
            builder.append(name.charAt(0));
        }
    }
}
