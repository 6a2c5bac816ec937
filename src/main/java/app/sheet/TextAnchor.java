package app.sheet;

/**
 * The WordArt text of a shape as its option table holds it (the entries LabelOptions reads too):
 * the text, its font, size and alignment, the bold, italic and strike flags, and the WordArt
 * preset, which is the shape's own type. ElementConverter and DocumentLayoutConverter copy it
 * into TextOptions: getAlignment is the size TextOptions draws with, getFontSize the alignment
 * code (0 to 6).
 */
class TextAnchor {
    private final Shape shape;

    TextAnchor(Shape shape) {
        this.shape = shape;
    }

    private PropertyTable table() {
        return this.shape.getProperties().getOptions();
    }

    String getTitle() {
        String text = table().getString(49344);
        return text == null ? "" : text;
    }

    String getLabel() {
        String font = table().getString(49349);
        return font == null ? "" : font;
    }

    // The size in whole points, 36 when unset.
    int getAlignment() {
        return (int) table().getFloat(195, 36.0f);
    }

    // The alignment code, 1 (centred) when unset.
    int getFontSize() {
        return table().getInt(194, 1);
    }

    boolean isBold() {
        return table().getFlag(255, 5, false);
    }

    boolean isItalic() {
        return table().getFlag(255, 4, false);
    }

    boolean isStrike() {
        return table().getFlag(255, 13, false);
    }

    int getIndent() {
        return this.shape.getProperties().getShapeRecord().getShapeType();
    }

    // The WordArt preset the text is laid out by (168 to 171 the fading ones): the shape's type.
    int getAnchor() {
        return getIndent();
    }
}
