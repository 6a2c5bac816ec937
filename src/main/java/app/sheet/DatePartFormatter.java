/*
 * The inherited date formatting builds the result first. Only a result of type 7 then gets a
 * weekday name at slot 3, taken from DateFormatSymbols for the section's language or the workbook
 * locale. calendar.fullNames chooses between the full and the short names.
 */
package app.sheet;

import java.text.DateFormatSymbols;

/**
 * Writes the weekday name of a date in the section's language (its [$-id] token, else the
 * workbook's).
 */
class DatePartFormatter extends DatePatternParser {
    private final Calendars calendar;

    public DatePartFormatter(FormatSectionParser parser, Calendars calendar, int options) {
        super(parser);
        this.calendar = calendar;
        this.flags = options;
    }

    public EvalResult format(StyleConfig style, DateValue date, double value, boolean round) {
        EvalResult result = super.createDateValue(style, date, value, round);
        // A result of any other type is returned just as the parent built it.
        if (result.getType() != 7) {
            return result;
        }
        // A language id of 0 means the section named no language, so the workbook context's locale
        // is used.
        int lang = this.context.getColorIndex();
        DateFormatSymbols symbols = DateFormatSymbols.getInstance(lang == 0 ? this.context.getContext().getLocale() : LanguageIds.toLocale(lang));
        String[] names = calendar.fullNames ? symbols.getWeekdays() : symbols.getShortWeekdays();
        // DateFormatSymbols' weekday arrays leave slot 0 empty and start at Calendar.SUNDAY, which
        // is 1, hence the shift by one.
        result.setValue(3, names[date.getDayOfWeek() + 1]);
        return result;
    }
}
