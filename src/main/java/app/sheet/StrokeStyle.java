package app.sheet;

/**
 * The stroke of a line style: its width and whether that width is fixed, so that scaling the
 * canvas leaves it alone (DrawnShape.scaleStroke).
 */
class StrokeStyle {
    private float width = 1.0F;
    private boolean fixedWidth;

    float getWidth() {
        return this.width;
    }

    void setWidth(float width) {
        this.width = width;
    }

    boolean isFixedWidth() {
        return this.fixedWidth;
    }
}
