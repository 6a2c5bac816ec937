package app.sheet;

import geom2.Path;
import geom2.Rect;

/**
 * The outline ShapeTextRenderer2 measures a preset's bounds by: the preset's path (ShapeUtil.presetPath
 * for the shape's drawing-format number) laid in rect. The outline is the same with or without text,
 * so withText does not change it.
 */
class RoundedRectDrawer {
    static Path buildPath(ShapeModel shape, Rect rect, boolean withText) {
        return ShapeUtil.presetPath(shape.getShape(), rect);
    }
}
