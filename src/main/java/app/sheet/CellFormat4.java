/*
 * Holds mutable sizing and text-layout settings for a cell. They start at zero width, height and
 * indent, alignment 2, and wrap and shrink off; only width, height, wrap and shrink can be read
 * back.
 */
package app.sheet;

class CellFormat4 {
    private int width = 0;
    private int height = 0;
    private int indent = 0;
    private int align = 2;
    private boolean wrapped = false;
    private boolean shrink = false;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setWrapped(boolean b) {
        this.wrapped = b;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setShrink(boolean shrink) {
        this.shrink = shrink;
    }

    public void setIndent(int indent) {
        this.indent = indent;
    }

    public boolean isWrapped() {
        return wrapped;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public boolean isShrink() {
        return shrink;
    }
}
