package app.sheet;

/**
 * A diagram drawing (kind 31): a frame whose nodes are placed by its diagram layout.
 */
class DiagramShape extends Shape {
    /** The diagram's layout; null until the diagram's parts have been read into one. */
    DiagramLayout layout;

    DiagramShape(ElementList elements) {
        super(elements, 31, elements);
    }

    DiagramLayout getLayout() {
        return this.layout;
    }
}
