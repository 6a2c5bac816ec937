/*
 * Holds ColorStop entries in the inherited items list; addStop builds one from a colour and
 * position, and get returns stops by index.
 */
package app.sheet;

class GradientStops extends ListBase {

    public void addStop(ArgbColor color, float position) {
        ColorStop p = new ColorStop();
        p.setValue(color);
        p.setWeight(position);
        BlobBuffer.add(items, p);
    }

    @Override
    public Object get(int n) {
        return getStop(n);
    }

    public ColorStop getStop(int n) {
        return (ColorStop) items.get(n);
    }
}
