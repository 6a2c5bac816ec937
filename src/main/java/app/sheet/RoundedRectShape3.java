/*
 * Builds a rounded rectangle path from four quarter arcs. The corner radius is the shorter side
 * times the first adjust value (after UnitConverter) divided by 21600, or 0.2 of the shorter side
 * without one; 100 by 50 bounds give a radius of 10. A radius of zero or less yields a plain
 * rectangle. Closing the path draws the straight edges between the arcs.
 */
package app.sheet;

import geom2.Rect;

import app.sheet.UnitConverter;
import geom2.Bounds;
import geom2.SizeF;
import app.sheet.ShapePath;

class RoundedRectShape3
extends ShapeRenderer5 {
    RoundedRectShape3(RenderContext dc, float f, float f2, ShapeStyle2 document2) {
        super(dc, f, f2, document2);
    }

    @Override
    ShapePath createPath2(Rect bounds2) {
        float f;
        ShapePath path = new ShapePath();
        if (this.shape.itemList.items.size() > 0) {
            f = Math.min(bounds2.getWidth(), bounds2.getHeight()) * UnitConverter.convertValue(((AdjustValue)this.shape.itemList.items.get(0)).getWidth()) / 21600.0f;
        } else {
            f = Math.min(bounds2.getWidth(), bounds2.getHeight()) * 0.2f;
        }
        if (f <= 0.0f) {
            path.addRect(bounds2);
        } else {
            float f2 = f * 2.0f;
            SizeF size = new SizeF(f2, f2);
            Rect bounds3 = new Bounds(bounds2.getOrigin(), size);
            path.addArc(bounds3, 180.0f, 90.0f);
            // One square of twice the radius is moved from corner to corner (top-left, top-right,
            // bottom-right, bottom-left), with sweeps starting at 180, 270, 0 and 90 degrees.
            bounds3.setLeft(bounds2.getRight() - f2);
            path.addArc(bounds3, 270.0f, 90.0f);
            bounds3.setTop(bounds2.getBottom() - f2);
            path.addArc(bounds3, 0.0f, 90.0f);
            bounds3.setLeft(bounds2.getLeft());
            path.addArc(bounds3, 90.0f, 90.0f);
        }
        path.close();
        return path;
    }
}
