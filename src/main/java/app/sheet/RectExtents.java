package app.sheet;

import geom2.FloatPoint;
import geom2.Rect;

/**
 * Grows a rectangle so that it takes in a coordinate or a point. The rectangle is passed in a
 * one-element array and the grown one is put back there.
 */
final class RectExtents {

    private RectExtents() {
    }

    static void includeX(Rect[] rect, float x) {
        Rect r = rect[0];
        rect[0] = Rect.fromLtrb(Math.min(r.getLeft(), x), r.getTop(), Math.max(r.getRight(), x), r.getBottom());
    }

    static void includeY(Rect[] rect, float y) {
        Rect r = rect[0];
        rect[0] = Rect.fromLtrb(r.getLeft(), Math.min(r.getTop(), y), r.getRight(), Math.max(r.getBottom(), y));
    }

    static void includePoint(Rect[] rect, FloatPoint point) {
        includeX(rect, point.getXCoord());
        includeY(rect, point.getYCoord());
    }
}
