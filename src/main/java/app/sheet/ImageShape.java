package app.sheet;

/**
 * A polygon drawing (kind 9).
 */
class ImageShape extends Shape {
    ImageShape(ElementList elements) {
        super(elements, 9, elements);
    }
}
