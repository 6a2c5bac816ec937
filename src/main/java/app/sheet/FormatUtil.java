/*
 * Formats values through a FormatSpec after normalizing empty and "standard" patterns. One case
 * gets special treatment: 1899-12-31 under a pattern of type 3 is formatted as the following day,
 * and its day digits are then zeroed.
 */
package app.sheet;

import app.sheet.RegexMatch;
import app.sheet.RegexPattern;
import app.sheet.ValueMath;

/**
 * Utility class for formatting values based on a pattern.</br>
 * Returns empty string if the value is null.
 */
final class FormatUtil {

    /**
     * Null values give an empty string. An empty pattern becomes null, and "standard" in any
     * letter case becomes "General", before formatting.
     */
    static String formatValue(FormatSpec format, Object value, String pattern) {
        if (value == null) {
            return "";
        }
        if (pattern != null && pattern.equals("")) {
            pattern = null;
        }
        if (pattern != null && "standard".equals(pattern.toLowerCase())) {
            pattern = "General";
        }
        EvalResult formatter = format.format(pattern, value, false);
        return formatter.render(0, true);
    }

    /**
     * The zeroing path is taken only when the date system is not 1904, the value is 1899-12-31 and
     * the pattern's type for the value is 3; every other case formats normally.
     */
    static String formatDateOrNumber(FormatSpec format, DateValue value, String pattern, boolean is1904) {
        if (is1904) {
            return FormatUtil.formatValue(format, value, pattern);
        }
        if (!FormatUtil.isDefaultDate(value)) {
            return FormatUtil.formatValue(format, value, pattern);
        }
        if (!FormatUtil.isBooleanFormat(format, pattern, value)) {
            return FormatUtil.formatValue(format, value, pattern);
        }
        String result = FormatUtil.formatValue(format, value.addDays(1.0), pattern);
        RegexPattern dayPattern = new RegexPattern("d+");
        // Each run of d in the pattern marks a span at the same offset in the formatted text; text
        // before, between and after the runs is copied unchanged. With pattern "dd/mm", the first
        // two characters of the result become "00".
        RegexMatch matches = dayPattern.match(pattern);
        // replace each run of day digits in the result with zeros
        if (matches.count() > 0 && matches.group(matches.count() - 1).start() <= result.length()) {
            StringBuilder builder = new StringBuilder();
            int position = 0;
            for (int index = 0; index < matches.count(); ++index) {
                int start = matches.group(index).start();
                if (start > position) {
                    builder.append(result.substring(position, start - position + position));
                }
                for (int k = 0; k < matches.group(index).text().length(); ++k) {
                    builder.append('0');
                }
                position = matches.group(index).start();
                position += matches.group(index).text().length();
                if (index != matches.count() - 1 || position > result.length() - 1) continue;
                builder.append(result.substring(position, result.length() - position + position));
            }
            result = ValueMath.toText(builder);
        }
        return result;
    }

    private static boolean isDefaultDate(DateValue value) {
        return value.getYear() == 1899 && value.getMonth() == 12 && value.getDay() == 31;
    }

    /**
     * A null pattern never counts; otherwise the pattern is compiled and classified against the
     * value.
     */
    static boolean isBooleanFormat(FormatSpec format, String pattern, Object value) {
        if (pattern == null) {
            return false;
        }
        SpecificationCompile compiled = format.compile(pattern, false);
        int type = format.typeOf(compiled, value);
        return type == 3;
    }
}
