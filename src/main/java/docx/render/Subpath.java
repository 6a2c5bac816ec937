package docx.render;

import geom2.FloatPoint;

import java.util.ArrayList;

/**
 * One figure of a path: a start point and the segments drawn from it, open or closed.
 */
public class Subpath {
    private FloatPoint start;
    private boolean closed;
    private final ArrayList segments = new ArrayList();

    public Subpath() {
    }

    /** A figure through the points: lines from the first to each next one. */
    public static Subpath of(FloatPoint[] points, boolean closed) {
        Subpath path = new Subpath();
        if (points.length > 0) {
            path.setStart(points[0]);
            FloatPoint[] rest = new FloatPoint[points.length - 1];
            System.arraycopy(points, 1, rest, 0, rest.length);
            path.add(new PathData(rest));
        }
        path.setClosed(closed);
        return path;
    }

    public static Subpath fromPoints(FloatPoint[] points, boolean closed) {
        return of(points, closed);
    }

    public static Subpath polyline(FloatPoint[] points) {
        return of(points, false);
    }

    public void setStart(FloatPoint start) {
        this.start = start;
    }

    public FloatPoint getStart() {
        return this.start;
    }

    public void moveTo(FloatPoint point) {
        this.start = point;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public boolean isClosed() {
        return this.closed;
    }

    public void add(PathPart segment) {
        this.segments.add(segment);
    }

    public void addElement(PathPart segment) {
        add(segment);
    }

    public ArrayList getSegments() {
        return this.segments;
    }

    /** Where the figure ends now: the last segment's end, or the start when there is none. */
    public FloatPoint getLastPoint() {
        for (int i = this.segments.size() - 1; i >= 0; --i) {
            FloatPoint p = ((PathPart) this.segments.get(i)).getLastPoint();
            if (p != null)
                return p;
        }
        return this.start;
    }

    /**
     * Hands the figure to a device: moveTo at the start (or the first segment's first point),
     * then every segment.
     */
    public void emit(FigureSink sink) {
        FloatPoint first = this.start;
        if (first == null) {
            for (Object s : this.segments) {
                first = ((PathPart) s).getFirstPoint();
                if (first != null)
                    break;
            }
        }
        if (first == null)
            return;
        sink.moveTo(first.getXCoord(), first.getYCoord());
        for (Object s : this.segments)
            ((PathPart) s).emit(sink);
        if (this.closed)
            sink.close();
    }

    /** Receives whole figures. */
    public interface FigureSink extends PathPart.Sink {
        void moveTo(float x, float y);

        void close();
    }
}
