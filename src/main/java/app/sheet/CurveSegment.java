package app.sheet;

import geom2.SizeF;

/**
 * An elliptic arc of a path figure (PathBuilder.addArc): the corner and size of the ellipse's
 * box it is read in (PathShape.buildPath draws it as the arc of that box from the start angle
 * over the sweep), its end point, and the large-arc and sweep flags it was given with.
 */
class CurveSegment extends FlagHolder {
    private Point start = Point.origin();
    private Point end = Point.origin();
    private SizeF size = new SizeF();
    private float startAngle;
    private float sweepAngle;
    private boolean largeArc;
    private boolean sweep;

    void setStart(Point start) {
        this.start = start;
    }

    void setEnd(Point end) {
        this.end = end;
    }

    void setRadii(SizeF size) {
        this.size = size;
    }

    void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
    }

    void setSweepAngle(float sweepAngle) {
        this.sweepAngle = sweepAngle;
    }

    void setLargeArc(boolean largeArc) {
        this.largeArc = largeArc;
    }

    void setSweep(boolean sweep) {
        this.sweep = sweep;
    }

    Point getStartPoint() {
        return this.start;
    }

    Point getEndPoint() {
        return this.end;
    }

    SizeF getSize() {
        return this.size;
    }

    /**
     * The start angle, in degrees, under the name PathShape reads it by.
     */
    float getRadiusX() {
        return this.startAngle;
    }

    /**
     * The sweep, in degrees.
     */
    float getRadiusY() {
        return this.sweepAngle;
    }

    boolean isLargeArc() {
        return this.largeArc;
    }

    boolean isSweep() {
        return this.sweep;
    }
}
