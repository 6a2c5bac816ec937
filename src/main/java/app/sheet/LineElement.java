package app.sheet;

/**
 * A line drawing (kind 1).
 */
class LineElement extends Shape {
    LineElement(ElementList elements) {
        super(elements, 1, elements);
    }
}
