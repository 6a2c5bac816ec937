/*
 * Describes an arc of the ellipse that fills a box, with angles measured as the ellipse's
 * parametric angle. Its end points come from that angle, and emit approximates the arc with cubic
 * Bézier curves of at most a quarter turn each, written into a path sink.
 */
package gfx;

import docx.render.PathPart;
import geom2.FloatPoint;
import geom2.SizeF;

/**
 * An elliptic arc: the ellipse fills the box at location with size; the arc starts at
 * startAngle and runs sweepAngle degrees, clockwise on a y-down page as in GDI+.
 */
public class EllipticArc extends PathPart {
    private FloatPoint location = new FloatPoint(0f, 0f);
    private SizeF size = new SizeF(0f, 0f);
    private float startAngle;
    private float sweepAngle;

    public EllipticArc() {
    }

    public void setLocation(FloatPoint location) {
        this.location = location;
    }

    public void setSize(SizeF size) {
        this.size = size;
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
    }

    public void setSweepAngle(float sweepAngle) {
        this.sweepAngle = sweepAngle;
    }

    /**
     * Angle 0 is the middle of the box's right side; on a y-down page 90 is the bottom. For a box
     * at (0,0) sized 100 by 50, 90 degrees gives (50,50).
     */
    private FloatPoint pointAt(double degrees) {
        double rx = this.size.getWidth() / 2.0;
        double ry = this.size.getHeight() / 2.0;
        double a = Math.toRadians(degrees);
        return new FloatPoint((float) (this.location.getXCoord() + rx + rx * Math.cos(a)),
                (float) (this.location.getYCoord() + ry + ry * Math.sin(a)));
    }

    public FloatPoint getStartPoint() {
        return pointAt(this.startAngle);
    }

    @Override
    public FloatPoint getFirstPoint() {
        return getStartPoint();
    }

    @Override
    public FloatPoint getLastPoint() {
        return pointAt(this.startAngle + this.sweepAngle);
    }

    /** A line to the start, then one cubic curve per quarter turn or less. */
    @Override
    public void emit(Sink sink) {
        double rx = this.size.getWidth() / 2.0;
        double ry = this.size.getHeight() / 2.0;
        double cx = this.location.getXCoord() + rx;
        double cy = this.location.getYCoord() + ry;
        FloatPoint s = getStartPoint();
        // A lineTo, not a moveTo, so the arc joins whatever point the figure was already at.
        sink.lineTo(s.getXCoord(), s.getYCoord());
        // Sweeps beyond one full turn in either direction are cut to ±360.
        float sweep = Math.max(-360f, Math.min(360f, this.sweepAngle));
        // A sweep of 200 gives ceil(2.22) = 3 pieces of about 66.7 degrees. A sweep of 0 still
        // gives one piece, which is a zero-length curve at the start point.
        int pieces = Math.max(1, (int) Math.ceil(Math.abs(sweep) / 90.0));
        double step = Math.toRadians(sweep / pieces);
        double a1 = Math.toRadians(this.startAngle);
        // The control-point distance 4/3·tan(step/4) fits a unit-circle arc; it is scaled by rx
        // and ry below to fit the ellipse.
        double k = 4.0 / 3.0 * Math.tan(step / 4.0);
        for (int i = 0; i < pieces; ++i) {
            double a2 = a1 + step;
            double c1 = Math.cos(a1), s1 = Math.sin(a1), c2 = Math.cos(a2), s2 = Math.sin(a2);
            sink.curveTo((float) (cx + rx * (c1 - k * s1)), (float) (cy + ry * (s1 + k * c1)),
                    (float) (cx + rx * (c2 + k * s2)), (float) (cy + ry * (s2 - k * c2)),
                    (float) (cx + rx * c2), (float) (cy + ry * s2));
            a1 = a2;
        }
    }
}
