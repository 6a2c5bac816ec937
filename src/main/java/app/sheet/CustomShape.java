package app.sheet;

/**
 * A drawing of kind 33.
 */
class CustomShape extends Shape {
    CustomShape(ElementList elements) {
        super(elements, 33, elements);
    }
}
