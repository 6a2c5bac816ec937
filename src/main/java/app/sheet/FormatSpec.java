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

    /**
     * The built-in format codes by number (ECMA-376 part 1, 18.8.30); null for a number that
     * names none.
     */
    String getFormatCode(int index) {
        switch (index) {
        case 0: return "General";
        case 1: return "0";
        case 2: return "0.00";
        case 3: return "#,##0";
        case 4: return "#,##0.00";
        case 5: return "$#,##0_);($#,##0)";
        case 6: return "$#,##0_);[Red]($#,##0)";
        case 7: return "$#,##0.00_);($#,##0.00)";
        case 8: return "$#,##0.00_);[Red]($#,##0.00)";
        case 9: return "0%";
        case 10: return "0.00%";
        case 11: return "0.00E+00";
        case 12: return "# ?/?";
        case 13: return "# ??/??";
        case 14: return "m/d/yyyy";
        case 15: return "d-mmm-yy";
        case 16: return "d-mmm";
        case 17: return "mmm-yy";
        case 18: return "h:mm AM/PM";
        case 19: return "h:mm:ss AM/PM";
        case 20: return "h:mm";
        case 21: return "h:mm:ss";
        case 22: return "m/d/yyyy h:mm";
        case 37: return "#,##0 ;(#,##0)";
        case 38: return "#,##0 ;[Red](#,##0)";
        case 39: return "#,##0.00;(#,##0.00)";
        case 40: return "#,##0.00;[Red](#,##0.00)";
        case 45: return "mm:ss";
        case 46: return "[h]:mm:ss";
        case 47: return "mm:ss.0";
        case 48: return "##0.0E+0";
        case 49: return "@";
        default: return null;
        }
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

    // The format code of a number format index (getFormatCode), as chart texts read it.
    String getString(int index) {
        return getFormatCode(index);
    }
}
