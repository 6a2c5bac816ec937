package app.sheet;

/**
 * How a shape's text elements are laid out (ShapeTextRenderer2 to TextLayout): the horizontal
 * and vertical alignment codes in width and height, as Dimensions holds them for the layout, and
 * the indent level, the text orientation, whether lines wrap and whether the text shrinks to fit.
 */
class TextElementFormat extends Dimensions {
    private int indent;
    private int orientation;
    private boolean wrapped;
    private boolean shrink;

    void setIndent(int indent) {
        this.indent = indent;
    }

    int getIndent() {
        return indent;
    }

    /**
     * The orientation: 0 turned -90 degrees, 1 turned 90, anything else horizontal.
     */
    void setAlign(int orientation) {
        this.orientation = orientation;
    }

    int getAlign() {
        return orientation;
    }

    void setWrapped(boolean wrapped) {
        this.wrapped = wrapped;
    }

    boolean isWrapped() {
        return wrapped;
    }

    void setShrink(boolean shrink) {
        this.shrink = shrink;
    }

    boolean isShrink() {
        return shrink;
    }
}
