package docx.render;

/**
 * A triangle of a gradient fill record: three vertex indices; its colour blends between the
 * corners.
 */
public class GradientTriangle extends GradientShape {
    private final long first;
    private final long second;
    private final long third;

    public GradientTriangle(EmfReader reader, Painter painter) throws Exception {
        super(painter);
        this.first = reader.readUInt32() & 0xFFFFFFFFL;
        this.second = reader.readUInt32() & 0xFFFFFFFFL;
        this.third = reader.readUInt32() & 0xFFFFFFFFL;
    }

    @Override
    public void fill(PointArray[] points) {
        PointArray a = at(points, first);
        PointArray b = at(points, second);
        PointArray c = at(points, third);
        if (a != null && b != null && c != null)
            painter.fillGradientTriangle(a, b, c);
    }
}
