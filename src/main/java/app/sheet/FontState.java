package app.sheet;

/**
 * The font settings of a text run as the page layout takes them: size, bold, strike-through,
 * underline, character spacing, case and shadow. It is the run's FlagState too (the flags a
 * ShapeTextRun copies: superscript/subscript on the up/down pair, set later from the run).
 */
class FontState extends FlagState {

    private double size;
    private boolean bold;
    private boolean strikeThrough;
    private boolean underline;
    private double spacing;
    private boolean lowerCase;
    private boolean upperCase;
    private boolean shadow;

    void setSize(double size) {
        this.size = size;
    }

    double getSize() {
        return size;
    }

    void setBold(boolean bold) {
        this.bold = bold;
    }

    boolean isBold() {
        return bold;
    }

    void setStrikeThrough(boolean strikeThrough) {
        this.strikeThrough = strikeThrough;
    }

    boolean isStrikeThrough() {
        return strikeThrough;
    }

    void setUnderline(boolean underline) {
        this.underline = underline;
    }

    boolean isUnderline() {
        return underline;
    }

    void setSpacing(double spacing) {
        this.spacing = spacing;
    }

    double getSpacing() {
        return spacing;
    }

    /**
     * Lower and upper case exclude each other: setting one clears the other.
     */
    void setLowerCase(boolean lowerCase) {
        this.lowerCase = lowerCase;
        if (lowerCase) {
            this.upperCase = false;
        }
    }

    boolean isLowerCase() {
        return lowerCase;
    }

    void setUpperCase(boolean upperCase) {
        this.upperCase = upperCase;
        if (upperCase) {
            this.lowerCase = false;
        }
    }

    boolean isUpperCase() {
        return upperCase;
    }

    void setShadow(boolean shadow) {
        this.shadow = shadow;
    }

    boolean isShadow() {
        return shadow;
    }
}
