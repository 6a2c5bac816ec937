package app.sheet;

import geom2.FloatPoint;

/**
 * A run of quadratic curves, its points taken in pairs (control point, end point); the last
 * point is where the figure's current point moves to.
 */
class ClosePathSegment extends FlagHolder {
    private FloatPoint[] points = new FloatPoint[0];

    FloatPoint[] getPoints() {
        return this.points;
    }

    void setPoints(FloatPoint[] points) {
        this.points = points;
    }

    void setPoints(Point[] points) {
        this.points = PolyCurveSegment.toFloatPoints(points);
    }
}
