package app.sheet;

/**
 * The points of one geometry path segment (OutlineNode.getChildren), in order.
 */
class ChildList extends ListBase {
    int add(OutlineEntry point) {
        BlobBuffer.add(this.items, point);
        return this.items.size() - 1;
    }

    OutlineEntry get(int index) {
        return (OutlineEntry) this.items.get(index);
    }
}
