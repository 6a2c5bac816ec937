package app.sheet;

import geom2.FloatPoint;
import geom2.LineCap;
import geom2.Path;

/**
 * An arrowhead line end of a given width and length (in line widths): a filled triangle with its
 * tip at the line's end. setRatio pulls the middle of the base towards the tip by that fraction
 * of the length, 0 giving a plain triangle and 0.9 a slender, stealth-like head.
 */
class SizedPath extends LineCap {
    private final float width;
    private final float length;
    private float ratio;

    SizedPath(float width, float length) {
        super(new Path(), null, 0, length);
        this.width = width;
        this.length = length;
        buildOutline();
    }

    float getRatio() {
        return this.ratio;
    }

    void setRatio(float ratio) {
        this.ratio = ratio;
        buildOutline();
    }

    // The tip is at the origin and the line runs towards negative y.
    private void buildOutline() {
        Path outline = getFillPath();
        outline.reset();
        outline.addPolygon(new FloatPoint[] { new FloatPoint(0.0F, 0.0F), new FloatPoint(this.width / 2.0F, -this.length),
                new FloatPoint(0.0F, -this.length * (1.0F - this.ratio)), new FloatPoint(-this.width / 2.0F, -this.length) });
    }
}
