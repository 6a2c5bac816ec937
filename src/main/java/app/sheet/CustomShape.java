package app.sheet;

/**
 * A drawing of kind 33.
 */
class CustomShape extends Shape {
    CustomShape(ElementList elements) {
        super(elements, 33, elements);
    }

    /** The group this drawing stands for, once one is set; null while it has none. */
    ContainerRecord targetShape;

    ContainerRecord getTargetShape() {
        return this.targetShape;
    }
}
