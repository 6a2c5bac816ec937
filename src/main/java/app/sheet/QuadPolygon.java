/*
 * Keeps a four-point ShapePath and draws it as a closed outline of four segments, using a pen
 * built from the shape item's text handler. Before drawing, the drawing handler adjusts the path
 * when its mode is nonzero. release does its work once, guarded by disposed. dispose clears the
 * path and unregisters from Registry, while finalize only marks the polygon disposed.
 */
package app.sheet;
import app.util.ArrayUtils;

import geom2.DrawingPen;
import geom2.FloatPoint;
import geom2.Shape;
import app.sheet.ShapePath;

class QuadPolygon implements Plot {

    private ShapePath shape = new ShapePath();
    private boolean disposed = false;
    private static byte[] defaultFlags = new byte[]{0, 1, 1, 1};

    public static QuadPolygon instance = new QuadPolygon();

    protected QuadPolygon() {
    }

    public QuadPolygon(FloatPoint p1, FloatPoint p2, FloatPoint p3, FloatPoint p4, boolean closed) {
        // The shared static flags are copied, so marking one polygon closed does not change the
        // others.
        byte[] pathFlags = ArrayUtils.copyOf(defaultFlags);
        if (closed) {
            // closed sets bit 128 on the fourth point's flag.
            pathFlags[3] = (byte) (pathFlags[3] | 128);
        }
        this.shape = new ShapePath(new FloatPoint[]{p1, p2, p3, p4}, pathFlags);
    }

    public void drawPolygon(RenderContext ctx, DrawingPen canvas, Shape unused, ShapeItem shapeItem, float scale) throws Exception {
        // Nothing is drawn without an item, for an empty path, or when ChartUtils reports the item
        // hidden.
        if (shapeItem == null || this.shape.pointCount() == 0 || ChartUtils.isHidden(shapeItem)) {
            return;
        }
        if (shapeItem.getDrawingHandler().getMode() != 0) {
            shapeItem.getDrawingHandler().apply(this.shape, scale);
        }
        if (shapeItem.getTextHandler().isEnabled()) {
            FloatPoint[] pts = this.shape.getPoints();
            
            if (pts.length >= 4) {
                DrawingPen outline = StrokeRenderer.createStrokeStyle(shapeItem.getTextHandler());
                try {
                    ctx.drawSegment(outline, pts[0], pts[1]);
                    ctx.drawSegment(outline, pts[1], pts[2]);
                    ctx.drawSegment(outline, pts[2], pts[3]);
                    ctx.drawSegment(outline, pts[3], pts[0]);
                } finally {
                    if (outline != null) {
                        outline.close();
                    }
                }
            }
        }
    }

    protected void release(boolean disposing) {
        if (!this.disposed) {
            if (disposing) {
                this.shape.clear();
            }
            this.disposed = true;
        }
    }

    @Override
    public void dispose() {
        release(true);
        Registry.unregister(this);
    }

    @Override
    protected void finalize() throws Exception {
        release(false);
    }
}
