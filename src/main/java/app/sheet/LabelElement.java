package app.sheet;

/**
 * A label form control (kind 14).
 */
class LabelElement extends Shape {
    LabelElement(ElementList elements) {
        super(elements, 14, elements);
    }
}
