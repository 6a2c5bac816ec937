package app.sheet;

/**
 * A cell note (kind 25).
 */
class ObjectHolder extends Shape {
    ObjectHolder(ElementList elements) {
        super(elements, 25, elements);
    }
}
