/*
 * Formats one numeric date field, chosen by the pattern's first letter, into the result the parent
 * parser returns. The digit mapper of the context is applied when one exists.
 */
package app.sheet;

import app.sheet.PointMath;

class DateFieldFormatter extends DatePatternParser {

    private char typeChar;

    public DateFieldFormatter(FormatSectionParser parser, String pattern) {
        super(parser);
        // first pattern letter, lower-cased
        this.typeChar = (char) (pattern.charAt(0) | ' ');
    }

    @Override
    public EvalResult createDateValue(StyleConfig styleConfig, DateValue dateValue, double value, boolean round) {
        // When rounding, dates after defaultValue go to createDateField. Others gain 500 ms first,
        // so a time 0.6 s into a second moves into the next one.
        if (round) {
            if (dateValue.compareTo(DatePatternParser.defaultValue) > 0) {
                return createDateField(styleConfig, dateValue);
            }
            dateValue = dateValue.addMilliseconds(500.0d);
        }
        EvalResult result = super.createDateValue(styleConfig, dateValue, value, round);
        // Only results of type 7 get the field text; others pass through unchanged.
        if (result.getType() != 7) {
            return result;
        }
        char type = this.typeChar;
        // Any letter other than y, m, d or h yields the seconds, and the year keeps only its last
        // two digits.
        String text = PointMath.format(type == 'y' ? dateValue.getYear() % 100 : type == 'm' ? dateValue.getMonth() : type == 'd' ? dateValue.getDay() : type == 'h' ? dateValue.getHour() : dateValue.getSecond());
        DigitMapper transformer = this.context.getSubFormat();
        result.setValue(3, transformer != null ? transformer.transform(text) : text);
        return result;
    }
}
