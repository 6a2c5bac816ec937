package app.sheet;

/**
 * One border of a cell style: its type (1 left, 2 right, 4 top, 8 bottom, 16 and 32 the
 * diagonals, 64 and 128 the inner lines), its line style code (0 = none) and its colour.
 */
class Style {
    private SlotSet owner;
    private int type;
    private int value;
    ColorDefinition color;

    Style(SlotSet owner) {
        this.owner = owner;
        this.color = new ColorDefinition(false);
    }

    Style(SlotSet owner, int type) {
        this(owner);
        this.type = type;
    }

    SlotSet getOwner() {
        return this.owner;
    }

    void setType(int type) {
        this.type = type;
    }

    int getType() {
        return this.type;
    }

    int getValue() {
        return this.value;
    }

    void setValue(int value) {
        this.value = value;
    }

    void setColor(ArgbColor color) {
        this.color.setRgb(2, color.getArgb());
    }

    /**
     * Copies line style and colour; the type stays this border's own.
     */
    void copyFrom(Style source) {
        this.value = source.value;
        this.color.copyFrom(source.color);
    }

    int getLineStyle() {
        return this.value;
    }

    int getStyle() {
        return this.value;
    }

    // Non-zero when this border is drawn.
    int getMask() {
        return this.value == 0 ? 0 : this.type;
    }

    int getFontId() {
        return this.value;
    }
}
