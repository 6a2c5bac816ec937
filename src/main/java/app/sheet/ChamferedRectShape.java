/*
 * Builds the outline of a rectangle whose four corners are cut off diagonally by the same length.
 * The cut is a fraction of the shorter side, taken from the shape's first adjust value when one
 * exists and 0.3 otherwise.
 */
package app.sheet;

import geom2.Rect;
import geom2.Bounds;

class ChamferedRectShape extends ShapeRenderer5 {
    ChamferedRectShape(RenderContext renderContext, float x, float y, ShapeStyle2 styleCtx) {
        super(renderContext, x, y, styleCtx);
    }

    @Override
    ShapePath createPath2(Rect bounds) {
        ShapePath tmp = new ShapePath();
        float cutFrac = 0.3f;
        float min = Math.min(bounds.width(), bounds.height());
        if (this.shape.itemList.items.size() > 0) {
            min = Math.min(bounds.width(), bounds.height());
            // The adjust value is divided by 21600 to give the fraction; e.g. 5400 gives 0.25, so
            // a 200 by 100 box gets a cut of 25.
            cutFrac = NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(0)).getWidth()) / 21600.0f;
        }
        float cut = min * cutFrac;
        // A zero or negative cut falls back to the plain rectangle.
        if (cut <= 0) {
            tmp.addRectangle(bounds);
        } else {
            // Eight points clockwise from the top edge, each offset by originalLeft and
            // originalTop rather than by the bounds' x and y.
            Point[] ctrl = {new Point(this.originalLeft + cut, this.originalTop), new Point((bounds.width() - cut) + this.originalLeft, this.originalTop), new Point(bounds.width() + this.originalLeft, this.originalTop + cut), new Point(bounds.width() + this.originalLeft, (bounds.height() - cut) + this.originalTop), new Point((bounds.width() - cut) + this.originalLeft, bounds.height() + this.originalTop), new Point(this.originalLeft + cut, bounds.height() + this.originalTop), new Point(this.originalLeft, (bounds.height() - cut) + this.originalTop), new Point(this.originalLeft, cut + this.originalTop)};
            tmp.addEdge(ctrl[0], ctrl[1]);
            tmp.addEdge(ctrl[1], ctrl[2]);
            tmp.addEdge(ctrl[2], ctrl[3]);
            tmp.addEdge(ctrl[3], ctrl[4]);
            tmp.addEdge(ctrl[4], ctrl[5]);
            tmp.addEdge(ctrl[5], ctrl[6]);
            tmp.addEdge(ctrl[6], ctrl[7]);
            tmp.addEdge(ctrl[7], ctrl[0]);
        }
        // Both branches are closed here.
        tmp.close();
        return tmp;
    }
}
