package app.sheet;

/**
 * Keeps a shape's WordArt text (option 49344) in step when the shape's text is set from its
 * linked cell, so the WordArt shows the same text as the text body.
 */
class LinkedTextUpdater {
    private Shape shape;

    LinkedTextUpdater(Shape shape) {
        this.shape = shape;
    }

    void update(String text) {
        PropertyTable options = this.shape.getProperties().getOptions();
        if (!StringCodec.isNullOrEmpty(options.getString(49344))) {
            options.setValue(49344, 2, text);
        }
    }
}
