package docx.render;

/**
 * One shape of a gradient fill record, made of vertices by their index.
 */
public abstract class GradientShape {
    protected final Painter painter;

    protected GradientShape(Painter painter) {
        this.painter = painter;
    }

    /** Paints the shape with the colours of its vertices. */
    public abstract void fill(PointArray[] points);

    static PointArray at(PointArray[] points, long index) {
        return index >= 0 && index < points.length ? points[(int) index] : null;
    }
}
