package app.sheet;

import geom2.Path;
import geom2.Rect;

/**
 * The outline ShapeTextRenderer2 measures a preset's bounds by: the preset's path (ShapeUtil.presetPath
 * for the shape's drawing-format number) laid in rect, as the single figure of the list.
 */
class CalloutDrawer {
    static Path[] buildPath(ShapeModel shape, Rect rect) {
        return new Path[] { ShapeUtil.presetPath(shape.getShape(), rect) };
    }
}
