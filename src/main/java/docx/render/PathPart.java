package docx.render;

import geom2.FloatPoint;

/**
 * A piece of a subpath after its start point: lines, arcs or curves. Each piece hands itself to
 * a Sink as straight lines and cubic curves, which is all the output devices need.
 */
public abstract class PathPart {
    /** Receives the lines and curves of a segment. */
    public interface Sink {
        void lineTo(float x, float y);

        void curveTo(float x1, float y1, float x2, float y2, float x3, float y3);
    }

    /** The point the segment ends at; null for an empty one. */
    public abstract FloatPoint getLastPoint();

    /** The point the segment begins at; null when it continues from the previous end. */
    public FloatPoint getFirstPoint() {
        return null;
    }

    public abstract void emit(Sink sink);
}
