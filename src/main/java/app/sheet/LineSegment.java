/*
 * Segment between two integer points; the int constructor makes new points, while the other keeps
 * those given.
 */
package app.sheet;

import geom2.IntPoint;

final class LineSegment {

    IntPoint start, end;

    LineSegment(int x1, int y1, int x2, int y2) {
        this.start = new IntPoint(x1, y1);
        this.end = new IntPoint(x2, y2);
    }

    LineSegment(IntPoint start, IntPoint end) {
        this.start = start;
        this.end = end;
    }
}
