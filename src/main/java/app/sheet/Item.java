package app.sheet;

/**
 * A text box (kind 6).
 */
class Item extends Shape {
    Item(ElementList elements) {
        super(elements, 6, elements);
    }
}
