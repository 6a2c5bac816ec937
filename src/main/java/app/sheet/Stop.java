package app.sheet;

/**
 * The text settings of an axis's tick labels (Painter.getStop): the font, the rotation in degrees
 * (-90 to 90, 255 stacked), vertical text, automatic rotation, the reading order (0 by context,
 * 1 left to right, 2 right to left) and the background mode (0 automatic, 1 transparent,
 * 2 opaque).
 */
class Stop {
    TextFont font;
    int rotation;
    boolean vertical;
    boolean autoRotate = true;
    int readingOrder;
    int backgroundMode;

    TextFont getFont() {
        return this.font;
    }

    int getRotation() {
        return this.rotation;
    }

    boolean isVertical() {
        return this.vertical;
    }

    boolean isAutoRotate() {
        return this.autoRotate;
    }

    int getReadingOrder() {
        return this.readingOrder;
    }

    int getBackgroundMode() {
        return this.backgroundMode;
    }

    // What the chart text reader (TextRunStyle.paint) gives the tick labels: a label level, the
    // font it built, and bold and italic flags.
    int level;
    ColorInfo shape;
    boolean bold;
    boolean italic;

    void setLevel(int level) {
        this.level = level;
    }

    void setShape(ColorInfo shape) {
        this.shape = shape;
    }

    void setBold(boolean bold) {
        this.bold = bold;
    }

    void setItalic(boolean italic) {
        this.italic = italic;
    }

    // The tick labels' number format as the chart writer writes it: a format string with its index
    // in the workbook, or a built-in format number, linked to the source data until set; and the
    // labels' distance from the axis in percent (100 the default).
    String formatString;
    int formatIndex;
    int numberFormat;
    boolean sourceLinked = true;
    int labelOffset = 100;

    String getFormatString() {
        return this.formatString;
    }

    int getFormatIndex() {
        return this.formatIndex;
    }

    int getNumberFormat() {
        return this.numberFormat;
    }

    int getCode() {
        return this.labelOffset;
    }
}
