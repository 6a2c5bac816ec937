package app.sheet;

/**
 * The figures of a parsed path (PathBuilder, PathShape.buildPaths), in order: each a
 * SheetOptions holding its start point, flags and segments.
 */
class PathGroup extends ListBase {
    int add(SheetOptions figure) {
        BlobBuffer.add(this.items, figure);
        return this.items.size() - 1;
    }

    /**
     * Appends every figure of other.
     */
    void addPaths(PathGroup other) {
        for (Object figure : other.items) {
            BlobBuffer.add(this.items, figure);
        }
    }
}
