package app.sheet;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * The separators a workbook writes numbers and dates with: taken from its locale, each of them
 * can be set apart from it.
 */
class DecimalSymbols {
    char decimalSeparator;
    char groupingSeparator;
    private String dateSeparator = "/";
    private boolean decimalSet;
    private boolean groupingSet;

    DecimalSymbols(Locale locale) {
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(locale);
        decimalSeparator = symbols.getDecimalSeparator();
        groupingSeparator = symbols.getGroupingSeparator();
    }

    boolean hasDecimalSeparator() {
        return decimalSet;
    }

    boolean hasGroupingSeparator() {
        return groupingSet;
    }

    void setDecimalSeparator(char c) {
        decimalSeparator = c;
        decimalSet = true;
    }

    void setGroupingSeparator(char c) {
        groupingSeparator = c;
        groupingSet = true;
    }

    char getDecimalChar() {
        return decimalSeparator;
    }

    char getDecimalSeparator() {
        return decimalSeparator;
    }

    String getDateSeparator() {
        return dateSeparator;
    }

    void setDateSeparator(String separator) {
        dateSeparator = separator;
    }

    /** The separator of list items: ';' where the decimal separator is a comma, else ','. */
    char getListSeparator() {
        return decimalSeparator == ',' ? ';' : ',';
    }
}
