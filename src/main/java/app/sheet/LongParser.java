package app.sheet;

/**
 * Reads whole numbers from text in a culture: an optional sign (the culture's minus or '-') and
 * decimal digits.
 */
class LongParser {

    static long parse(String text, Culture locale) {
        String plain = text.trim();
        char minus = java.text.DecimalFormatSymbols.getInstance(locale.getLocale()).getMinusSign();
        if (plain.length() > 0 && plain.charAt(0) == minus && minus != '-') {
            plain = "-" + plain.substring(1);
        }
        return Long.parseLong(plain);
    }
}
