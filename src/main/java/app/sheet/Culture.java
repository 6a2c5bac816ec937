package app.sheet;

import java.util.Locale;

/**
 * A culture: the language and region whose number and date conventions text is read and written
 * with.
 */
public class Culture {
    private final Locale locale;

    public Culture(Locale locale) {
        this.locale = locale;
    }

    /** The culture of the running thread: the JVM's default format locale. */
    static Culture current() {
        return new Culture(Locale.getDefault(Locale.Category.FORMAT));
    }

    static Culture getDefault() {
        return new Culture(Locale.getDefault());
    }

    /** The three-letter ISO 639-2 language code, e.g. "deu". */
    String getLanguage() {
        return this.locale.getISO3Language();
    }

    Locale getLocale() {
        return this.locale;
    }

    char getDecimalSeparator() {
        return java.text.DecimalFormatSymbols.getInstance(this.locale).getDecimalSeparator();
    }

    /** A name as lookups compare it: upper case by this culture's rules. */
    String normalize(String name) {
        return name == null ? null : name.toUpperCase(this.locale);
    }

    // The formula language: formulas are stored and parsed with the invariant (English) keywords,
    // error texts and function names, whatever the culture.

    /** The keyword of a boolean in formulas: TRUE or FALSE. */
    String getBooleanName(boolean value) {
        return value ? "TRUE" : "FALSE";
    }

    /** A formula keyword or error text (such as "#REF!") in the formula language. */
    String localize(String text) {
        return text;
    }

    /** The function name the engine knows for a name written in the formula language. */
    String map(String name) {
        return name;
    }

    /** The three-letter ISO 3166 region code, e.g. "BEL"; empty when the culture names no region. */
    String getRegionCode() {
        return this.locale.getISO3Country();
    }
}
