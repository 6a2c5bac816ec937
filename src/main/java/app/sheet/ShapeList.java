/*
 * Typed list of ShapeBounds entries. add wraps a color and a line width into a new entry and
 * appends it.
 */
package app.sheet;

class ShapeList extends ListBase {
    public void add(ArgbColor path, float line_width) {
        ShapeBounds sh = new ShapeBounds();
        sh.setPath(path);
        sh.setWidth(line_width);
        BlobBuffer.append(this.items, sh);
    }

    @Override
    public Object get(int index) {
        return itemAt(index);
    }

    public ShapeBounds itemAt(int index) {
        return (ShapeBounds) this.items.get(index);
    }
}
