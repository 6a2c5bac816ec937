/*
 * Holds one cubic curve, set piece by piece, and writes it to a sink as a single curveTo.
 */
package docx.render;

import geom2.FloatPoint;

/**
 * One cubic Bezier curve from start through two control points to end.
 */
public class CubicBezier extends PathPart {
    private FloatPoint start;
    private FloatPoint control1;
    private FloatPoint control2;
    private FloatPoint end;

    public CubicBezier() {
    }

    public void setStart(FloatPoint start) {
        this.start = start;
    }

    public void setControl1(FloatPoint control1) {
        this.control1 = control1;
    }

    public void setControl2(FloatPoint control2) {
        this.control2 = control2;
    }

    public void setEnd(FloatPoint end) {
        this.end = end;
    }

    @Override
    public FloatPoint getFirstPoint() {
        return this.start;
    }

    @Override
    public FloatPoint getLastPoint() {
        return this.end;
    }

    @Override
    public void emit(Sink sink) {
        // Only a curveTo is sent, so the sink's current point must already be at start; a missing
        // control point is taken as the endpoint beside it, so with neither set the curve is a
        // straight line from start to end.
        FloatPoint c1 = this.control1 != null ? this.control1 : this.start;
        FloatPoint c2 = this.control2 != null ? this.control2 : this.end;
        sink.curveTo(c1.getXCoord(), c1.getYCoord(), c2.getXCoord(), c2.getYCoord(), this.end.getXCoord(), this.end.getYCoord());
    }
}
