package app.sheet;

/**
 * A shape together with its option table, the pair the shape's property readers work on.
 */
class PropertyHelper {
    Shape shape;
    PropertyTable options;

    PropertyHelper(Shape shape, PropertyTable options) {
        this.shape = shape;
        this.options = options;
    }
}
