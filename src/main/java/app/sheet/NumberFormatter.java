package app.sheet;

/**
 * Chart label text: a value shown with a number format code through the chart's number-format
 * settings, in the chart's date system.
 */
class NumberFormatter {

    private NumberFormatter() {
    }

    /**
     * value shown with formatCode ("" or null is General). cache keeps the compiled code in the
     * settings' cache; date1904 picks the date system dates are counted in. A null value gives "".
     */
    static String format(FormatSpec spec, Object value, String formatCode, boolean cache, boolean date1904) {
        if (value == null) {
            return "";
        }
        if (spec.is1904() != date1904) {
            spec.set1904(date1904);
        }
        return spec.format(formatCode, value, cache).getText();
    }
}
