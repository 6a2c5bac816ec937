package app.sheet;

import java.util.HashMap;
import java.util.Locale;

/**
 * A workbook's number-format settings: the date system (1900 or 1904), the colour palette that
 * [ColorN] tokens read, the locale with its separators, and the compiled formats; format turns a
 * value and a format code into the text a cell shows.
 */
class FormatSpec {
    private boolean date1904;
    private ColorPalette palette;
    private Locale locale = Locale.US;
    private DecimalSymbols symbols = new DecimalSymbols(Locale.US);
    private final HashMap<String, SpecificationCompile> compiled = new HashMap<String, SpecificationCompile>();
    private final StyleConfig config = new StyleConfig();

    boolean is1904() {
        return date1904;
    }

    void set1904(boolean date1904) {
        this.date1904 = date1904;
    }

    ColorPalette getPalette() {
        return palette;
    }

    void setPalette(ColorPalette palette) {
        this.palette = palette;
    }

    Locale getLocale() {
        return locale;
    }

    void setLocale(Locale locale) {
        this.locale = locale;
        this.symbols = new DecimalSymbols(locale);
        this.compiled.clear();
    }

    DecimalSymbols getSymbols() {
        return symbols;
    }

    /** The Windows language id of the locale. */
    int getLanguageId() {
        short id = LanguageIds.fromTag(locale.toLanguageTag());
        return id != 0 ? id : LanguageIds.fromTag(locale.getLanguage());
    }

    /** How many characters a number in the General format may take. */
    int getDefaultDigits() {
        return 11;
    }

    /** The compiled form of a format code; null and "" are General. */
    SpecificationCompile compile(String pattern, boolean cache) {
        if (pattern == null || pattern.length() == 0) {
            pattern = "General";
        }
        SpecificationCompile spec = compiled.get(pattern);
        if (spec == null) {
            spec = new SpecificationCompile(this, pattern);
            if (cache || compiled.size() < 256) {
                compiled.put(pattern, spec);
            }
        }
        return spec;
    }

    /** The token type (0 general, 1 text, 2 number, 3 date) of the section value is shown with. */
    int typeOf(SpecificationCompile spec, Object value) {
        return spec.select(value).getTokenType();
    }

    EvalResult format(String pattern, Object value, boolean cache) {
        return compile(pattern, cache).format(config, value);
    }

    /** value shown in the General format. */
    EvalResult formatGeneral(StyleConfig style, double value) {
        return compile("General", true).format(style, Double.valueOf(value));
    }
}
