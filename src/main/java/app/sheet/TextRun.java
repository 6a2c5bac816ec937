package app.sheet;

/**
 * A piece of text to lay out with the font it is drawn in. kind tells plain text (0) from the
 * pieces layouts treat apart (1 a field placed without shift, 4 a spacer that only takes room);
 * type 16 marks a line break.
 */
class TextRun {
    String text;
    ColorInfo style;
    ColorInfo format;
    int kind;
    int type;

    TextRun() {
    }

    String getFontName() {
        return this.style.getFontName();
    }

    double getFontSize() {
        return this.style.getFontSize();
    }

    boolean isBold() {
        return this.style.isBold();
    }

    boolean isItalic() {
        return this.style.isItalic();
    }

    boolean isUnderline() {
        return this.style.isUnderline();
    }

    ColorDefinition getTextColor() {
        return this.style.getColor();
    }

    int getAlignment() {
        return this.style.getVerticalAlign();
    }

    int getCharset() {
        return this.style.getCharset();
    }
}
