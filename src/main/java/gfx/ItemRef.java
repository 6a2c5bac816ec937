package gfx;

import geom2.FloatPoint;

/**
 * A place in the PDF: a page (from 0) and a point on it in layout units, with the scale from
 * layout units to points. Written as an explicit destination showing that point at the top left.
 */
public class ItemRef {
    final int page;
    final FloatPoint point;
    final float scale;

    public ItemRef(int page, FloatPoint point, float scale) {
        this.page = page;
        this.point = point;
        this.scale = scale;
    }

    /** The destination array, or null when the page was not written. */
    String destination(PdfPageWriter writer) {
        float x = this.point == null ? 0 : this.point.getX() * this.scale;
        float y = this.point == null ? 0 : this.point.getY() * this.scale;
        return writer.destination(this.page, x, y);
    }
}
