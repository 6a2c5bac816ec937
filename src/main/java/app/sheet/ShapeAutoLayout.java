package app.sheet;

/**
 * Whether a shape is resized to fit its text, kept as the fit-shape-to-text bit (bit 1) of the
 * text flags option 191.
 */
class ShapeAutoLayout {
    private Shape shape;

    ShapeAutoLayout(Shape shape) {
        this.shape = shape;
    }

    boolean isAutoLayout() {
        return this.shape.getProperties().getOptions().getFlag(191, 1, false);
    }

    void setAutoLayout(boolean autoLayout) {
        this.shape.getProperties().getOptions().setFlag(191, 1, autoLayout);
    }
}
