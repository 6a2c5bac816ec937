/*
 * Builds a closed arc path for a preset arc shape and narrows its clip rectangle through
 * RectHelper. The arc's start and end angles come from the element's adjust values, scaled from
 * 60000ths of a degree, with defaults when values are absent.
 */
package app.sheet;

import geom2.Rect;

class ArcPresetShape extends DrawnShape {
    ArcPresetShape(RenderContext ctx, float initialLeft, float initialTop, ShapeModel shape) throws Exception {
        super(ctx, initialLeft, initialTop, shape);
    }

    @Override
    ShapePath createPath(Rect target) {
        // The arc is anchored at the stored initial position, not at the target's own left and
        // top; only the target's size is used.
        float ox = this.initialLeft;
        float oy = this.initialTop;
        float width = target.getWidth();
        float height = target.getHeight();

        float startAngle;
        float endAngle;
        ShapePath path = new ShapePath();

        if (this.element.getAdjustValues() != null && this.element.getAdjustValues().items.size() > 0) {
            // Adjust values are in 60000ths of a degree, so 16200000 becomes 270. With values 0
            // and 16200000 the sweep is 270 degrees; a single value leaves the end at 270.
            startAngle = NumberConverter.toFloat(this.element.getAdjustValues().items.get(0)) / 60000.0F;
            endAngle = this.element.getAdjustValues().items.size() > 1 ? NumberConverter.toFloat(this.element.getAdjustValues().items.get(1)) / 60000.0F : 270.0F;
        } else {
            startAngle = 38.0F;
            endAngle = 270.0F;
        }

        // The sweep is the end angle minus the start angle, so the defaults 38 and 270 give a
        // sweep of 232 degrees.
        path.addArc(ox, oy, width, height, startAngle, endAngle - startAngle);
        path.closePath();
        return path;
    }

    @Override
    Rect drawWithClip(Rect rect) {
        rect = super.drawWithClip(rect);
        return RectHelper.adjust(rect);
    }
}
