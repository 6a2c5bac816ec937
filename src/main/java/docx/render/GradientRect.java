package docx.render;

/**
 * A rectangle of a gradient fill record: the indices of its upper-left and lower-right
 * vertices; its colour blends from the one to the other.
 */
public class GradientRect extends GradientShape {
    private final long upperLeft;
    private final long lowerRight;

    public GradientRect(EmfReader reader, Painter painter) throws Exception {
        super(painter);
        this.upperLeft = reader.readUInt32() & 0xFFFFFFFFL;
        this.lowerRight = reader.readUInt32() & 0xFFFFFFFFL;
    }

    @Override
    public void fill(PointArray[] points) {
        PointArray from = at(points, upperLeft);
        PointArray to = at(points, lowerRight);
        if (from != null && to != null)
            painter.fillGradientRect(from, to);
    }
}
