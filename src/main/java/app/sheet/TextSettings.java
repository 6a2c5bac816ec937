package app.sheet;

public class TextSettings extends CellStyle2 {

    private boolean active;

    private Charsets config;

    boolean changed;

    private boolean locked;

    // Numbers (row parser) and dates/times (column parser) in the text are converted; the strings
    // converted are cached for reuse.
    boolean hasColStyles;

    boolean hasRowStyles;

    boolean cacheValues;

    // Text starting with "=" is read as a formula only when set.
    boolean hasFormula;

    int decimals;

    char quoteChar;

    boolean quoted;

    private boolean quoteEnabled;

    private String separator;

    private Parser[] segments;

    /**
     * Defaults are a comma separator, two decimals and a double-quote character, with quoting off
     * but still switchable. changed starts true and kind is set to 1.
     */
    public TextSettings() {
        active = false;
        changed = true;
        config = Charsets.getDefault();
        locked = false;
        hasColStyles = true;
        hasRowStyles = true;
        cacheValues = true;
        decimals = 2;
        quoted = false;
        quoteChar = '"';
        quoteEnabled = true;
        styleIndex = 1;
        separator = ",";
    }

    public String getSeparator() {
        return separator;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setHidden(boolean b) {
        shrink = b;
    }

    public void setConfig(Charsets c) {
        config = c;
        // Assigning a config clears changed, which the constructor sets to true.
        changed = false;
    }

    // A blank separator switches quoting on, any other switches it off,
    // but only while quoting may be changed.
    public void setSeparatorChar(final char separatorChar) {
        if (separatorChar == ' ') {
            separator = " ";
            if (!quoteEnabled) {
                return;
            }
            quoted = true;
        } else {
            separator = "" + separatorChar;
            if (!quoteEnabled) {
                return;
            }
            quoted = false;
        }
    }

    @Override
    public boolean isShrink() {
        return shrink;
    }

    boolean hasSingleCharSeparator() {
        return separator != null && separator.length() == 1;
    }

    public boolean isEnabled() {
        return hasColStyles;
    }

    boolean hasCellFormats() {
        return hasRowStyles;
    }

    boolean allowsFormulas() {
        return hasFormula;
    }

    public Charsets getConfig() {
        return config;
    }

    public Parser[] getSegments() {
        return segments;
    }

    public char getSeparatorChar() {
        // A null or empty separator reads as a comma here, even though hasSingleCharSeparator
        // reports false for it.
        if (separator == null || separator.length() < 1) {
            return ',';
        }
        return separator.charAt(0);
    }

}
