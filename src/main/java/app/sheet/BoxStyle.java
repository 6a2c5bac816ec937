package app.sheet;

import java.util.HashSet;

/**
 * The text properties of a chart text box or of one run in it. flags holds the properties given
 * explicitly (2 wrapping, 8 size, 32 typeface, 2048 rotation); only those are passed on to a
 * font and taken over by inherit.
 */
class BoxStyle {
    final HashSet<Long> flags = new HashSet<Long>();
    private double size;
    private String typeface;
    private int rotation;
    private boolean wrapped;

    BoxStyle() {
    }

    void setSize(double points) {
        this.size = points;
        this.flags.add(8L);
    }

    void setTypeface(String typeface) {
        this.typeface = typeface;
        this.flags.add(32L);
    }

    /** Degrees; 360 marks text stacked vertically. */
    void setRotation(int degrees) {
        this.rotation = degrees;
        this.flags.add(2048L);
    }

    void setWrapped(boolean wrapped) {
        this.wrapped = wrapped;
        this.flags.add(2L);
    }

    int getRotation() {
        return this.rotation;
    }

    boolean isWrapped() {
        return this.wrapped;
    }

    /** Takes the properties parent gives and this box does not, the size scaled by scale. */
    void inherit(BoxStyle parent, double scale) {
        if (parent == null)
            return;
        if (!this.flags.contains(8L) && parent.flags.contains(8L))
            setSize(parent.size * scale);
        if (!this.flags.contains(32L) && parent.flags.contains(32L))
            setTypeface(parent.typeface);
        if (!this.flags.contains(2048L) && parent.flags.contains(2048L))
            setRotation(parent.rotation);
        if (!this.flags.contains(2L) && parent.flags.contains(2L))
            setWrapped(parent.wrapped);
    }

    /** Sets the font properties this box gives on font. */
    void applyTo(ColorInfo font) {
        if (this.flags.contains(8L))
            font.setSize(this.size);
        if (this.flags.contains(32L) && this.typeface != null)
            font.setFontName(this.typeface);
    }

    /** Like applyTo: font keeps every property this box does not give. */
    void mergeInto(ColorInfo font) {
        applyTo(font);
    }
}
