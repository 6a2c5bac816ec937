package app.sheet;

import java.text.DateFormatSymbols;

/**
 * The plain part of a date format, in the letters DatePatternParser leaves: y year ("yy" two
 * digits, longer runs four), M month (number, "MMM"/"LLL" short name, "MMMM"/"LLLL" full name),
 * d day, EEE/EEEE weekday, H hour of 24, h hour of 12, m minute, s second; "\x" and quoted text
 * are literal. With a [DBNum] token the digits are mapped.
 */
class TextPattern extends DatePatternParser {
    private final char[] pattern;
    private DigitMapper mapper;

    public TextPattern(FormatSectionParser parser, String text, int flags) {
        super(parser);
        this.pattern = text.toCharArray();
        this.flags = flags;
    }

    /** Another text part of the same section. */
    public TextPattern chain(String text, int flags) {
        return new TextPattern(this.context, text, flags);
    }

    /** This part, writing the digits of the section's [DBNum] token. */
    public ExprNode toFormatExpr() {
        this.mapper = this.context.getSubFormat();
        return this;
    }

    @Override
    public EvalResult createDateValue(StyleConfig config, DateValue date, double value, boolean start) {
        EvalResult result = super.createDateValue(config, date, value, false);
        if (result.getType() != 7) {
            return result;
        }
        result.setValue(3, format(date));
        return result;
    }

    String format(DateValue date) {
        DateFormatSymbols symbols = DateFormatSymbols.getInstance(this.context.getColorIndex() == 0
                ? this.context.getContext().getLocale() : LanguageIds.toLocale(this.context.getColorIndex()));
        StringBuilder b = new StringBuilder();
        char[] p = pattern;
        int i = 0;
        while (i < p.length) {
            char c = p[i];
            int j = i + 1;
            if (c == '\\') {
                if (j < p.length) {
                    b.append(p[j]);
                    j++;
                }
                i = j;
                continue;
            }
            if (c == '"') {
                while (j < p.length && p[j] != '"') {
                    b.append(p[j]);
                    j++;
                }
                i = j + 1;
                continue;
            }
            if ("yMLdEHhmsGg".indexOf(c) < 0) {
                b.append(c);
                i = j;
                continue;
            }
            while (j < p.length && p[j] == c) {
                j++;
            }
            int n = j - i;
            switch (c) {
            case 'y':
                digits(b, n > 2 ? date.getYear() : date.getYear() % 100, n > 2 ? 4 : 2);
                break;
            case 'M':
            case 'L':
                if (n >= 4) {
                    b.append(symbols.getMonths()[date.getMonth() - 1]);
                } else if (n == 3) {
                    b.append(symbols.getShortMonths()[date.getMonth() - 1]);
                } else {
                    digits(b, date.getMonth(), n);
                }
                break;
            case 'd':
                digits(b, date.getDay(), n);
                break;
            case 'E':
                b.append(n >= 4 ? symbols.getWeekdays()[date.getDayOfWeek() + 1] : symbols.getShortWeekdays()[date.getDayOfWeek() + 1]);
                break;
            case 'H':
                digits(b, date.getHour(), n);
                break;
            case 'h':
                int h = date.getHour() % 12;
                digits(b, h == 0 ? 12 : h, n);
                break;
            case 'm':
                digits(b, date.getMinute(), n);
                break;
            case 's':
                digits(b, date.getSecond(), n);
                break;
            default:
                // era letters: no era is written for the Gregorian calendar
                break;
            }
            i = j;
        }
        return b.toString();
    }

    private void digits(StringBuilder b, int value, int width) {
        String text = Integer.toString(value);
        for (int k = text.length(); k < width; k++) {
            text = "0" + text;
        }
        b.append(mapper != null ? mapper.transform(text) : text);
    }
}
