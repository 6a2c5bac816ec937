package app.sheet;

/**
 * An auto shape (kind 30) that keeps its auto shape type code; 4095 keeps the kind's own record.
 */
class GenericShape extends Shape {
    GenericShape(ElementList elements) {
        super(elements, 30, elements);
    }

    GenericShape(ElementList elements, int typeCode) {
        super(elements, 30, typeCode, elements);
    }
}
