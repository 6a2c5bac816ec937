/*
 * Holds the corner points of a straight-line run as FloatPoints, building new FloatPoints when
 * given Point values.
 */
package app.sheet;

import geom2.FloatPoint;

/**
 * A run of straight lines through its points, from the figure's current point.
 */
class PolyCurveSegment extends FlagHolder {
    /**
     * Starts empty, so getPoints returns an empty array rather than null before any set.
     */
    private FloatPoint[] points = new FloatPoint[0];

    FloatPoint[] getPoints() {
        return this.points;
    }

    void setPoints(FloatPoint[] points) {
        this.points = points;
    }

    void setPoints(Point[] points) {
        this.points = toFloatPoints(points);
    }

    /**
     * Copies each point's coordinates into a new array of the same length, so the source Points
     * are not kept.
     */
    static FloatPoint[] toFloatPoints(Point[] points) {
        FloatPoint[] out = new FloatPoint[points.length];
        for (int i = 0; i < points.length; i++) {
            out[i] = new FloatPoint(points[i].getXCoord(), points[i].getYCoord());
        }
        return out;
    }
}
