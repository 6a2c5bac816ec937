package app.sheet;

/**
 * An arc drawing (kind 4).
 */
class ChunkUtil extends Shape {
    ChunkUtil(ElementList elements) {
        super(elements, 4, elements);
    }
}
