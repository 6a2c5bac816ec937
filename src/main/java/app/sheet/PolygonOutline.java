/*
 * Holds a four-point path and draws it for a chart point: a frame fill when the point's layout has
 * a non-zero fill type, then the four edges when its style is visible. DEFAULT has an empty path,
 * so it never draws. The path is cleared only through dispose, not from finalize.
 */
package app.sheet;
import app.util.ArrayUtils;
import geom2.Path;

import geom2.Bounds;
import geom2.DrawingPen;
import geom2.FloatPoint;
import geom2.Shape;

class PolygonOutline implements Plot {
    public static PolygonOutline DEFAULT = new PolygonOutline();
    private static byte[] defaultFlags = {0, 1, 1, 1};
    private boolean disposed = false;
    private Path polygon = new Path();

    protected PolygonOutline() {
    }

    /**
     * The flag bytes start from defaultFlags, and z ORs 128 into the fourth point's flag.
     */
    public PolygonOutline(FloatPoint floatPoint, FloatPoint floatPoint2, FloatPoint floatPoint3, FloatPoint floatPoint4, boolean z) {
        byte[] bArrCopyOf = ArrayUtils.copyOf(defaultFlags);
        if (z) {
            bArrCopyOf[3] = (byte) (bArrCopyOf[3] | 128);
        }
        this.polygon = new Path(new FloatPoint[]{floatPoint, floatPoint2, floatPoint3, floatPoint4}, bArrCopyOf);
    }

    public void drawOutline(RenderContext context, DrawingPen canvas, Shape shape, ChartPoint dataPoint) throws Exception {
        if (dataPoint == null || this.polygon.size() == 0) {
            return;
        }
        // When the layout uses a format, the caller's shape is replaced by a scaled image covering
        // the path bounds at factor 0.5 before framing.
        if (dataPoint.getTextLayout().usesFormat()) {
            shape = PageImages.createScaledImage(dataPoint.getTextLayout(), Bounds.boundsOf(this.polygon), 0.5f);
        }
        if (dataPoint.getTextLayout().getFillType() != 0) {
            context.drawFrame(shape, this.polygon);
        }
        if (dataPoint.getStyleHelper().isVisible()) {
            FloatPoint[] points = this.polygon.getPoints();
            if (points.length < 4) {
                return;
            }
            context.drawSegment(canvas, points[0], points[1]);
            context.drawSegment(canvas, points[1], points[2]);
            context.drawSegment(canvas, points[2], points[3]);
            context.drawSegment(canvas, points[3], points[0]);
        }
    }

    /**
     * The disposed flag makes release act only once, though dispose still unregisters on every
     * call.
     */
    protected void release(boolean z) {
        if (this.disposed) {
            return;
        }
        if (z) {
            this.polygon.clear();
        }
        this.disposed = true;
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
