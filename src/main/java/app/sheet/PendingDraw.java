package app.sheet;

import geom2.DrawingPen;
import geom2.Shape;

/**
 * One subpath of a preset waiting to be drawn (PresetGeometryRenderer.drawShape): its fill paint and its
 * pen, either null when that part is not drawn, and whether the subpath is drawn at all.
 */
class PendingDraw {
    final ShapePath path;
    final Shape shape;
    final DrawingPen canvas;
    final boolean visible;

    PendingDraw(ShapePath path, Shape shape, DrawingPen canvas, boolean visible) {
        this.path = path;
        this.shape = shape;
        this.canvas = canvas;
        this.visible = visible;
    }
}
