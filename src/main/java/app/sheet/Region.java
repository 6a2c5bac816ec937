package app.sheet;

/**
 * A rectangle drawing (kind 2).
 */
class Region extends Shape {
    Region(ElementList elements) {
        super(elements, 2, elements);
    }
}
