package app.sheet;

/**
 * A sheet's drawing: the items anchored on its cells (DrawingList), under the sheet's shape list,
 * its parent, through which the items reach their sheet and workbook.
 */
class Drawing {
    private final ElementList parent;
    final DrawingList items = new DrawingList(this);

    Drawing(ElementList parent) {
        this.parent = parent;
    }

    ElementList getParent() {
        return parent;
    }
}
