package docx.render;

import geom2.FloatPoint;

import java.util.ArrayList;

/**
 * Straight lines through a list of points.
 */
public class PathData extends PathPart {
    private final ArrayList points = new ArrayList();

    public PathData() {
    }

    /** Points given as x0, y0, x1, y1 ... */
    public PathData(float[] xy) {
        for (int i = 0; i + 1 < xy.length; i += 2)
            this.points.add(new FloatPoint(xy[i], xy[i + 1]));
    }

    public PathData(FloatPoint[] points) {
        for (FloatPoint p : points)
            this.points.add(p);
    }

    /** The list itself, so callers can add points to it. */
    public ArrayList getPoints() {
        return this.points;
    }

    @Override
    public FloatPoint getFirstPoint() {
        return this.points.isEmpty() ? null : (FloatPoint) this.points.get(0);
    }

    @Override
    public FloatPoint getLastPoint() {
        return this.points.isEmpty() ? null : (FloatPoint) this.points.get(this.points.size() - 1);
    }

    @Override
    public void emit(Sink sink) {
        for (Object o : this.points) {
            FloatPoint p = (FloatPoint) o;
            sink.lineTo(p.getXCoord(), p.getYCoord());
        }
    }
}
