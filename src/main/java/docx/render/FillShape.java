/*
 * Builds and holds one path for the vector page model, with static factories for rectangles,
 * ellipses, lines and polygons that each produce a single figure. All add variants append to the
 * same figure list. A renderer reads that list together with the paint, pen, fill rule and
 * optional transform. Paint, pen and transform stay null until assigned, and the fill rule starts
 * at 0.
 */
package docx.render;

import geom2.ColorFill;
import geom2.FloatPoint;
import geom2.AffineMatrix;
import geom2.Rect;
import geom2.Shape;

import java.util.ArrayList;

/**
 * A filled and/or stroked path of the vector page model: its figures, the brush it is filled
 * with, the pen it is outlined with, and the transform to page space. fillRule 0 fills by
 * even-odd (alternate), 1 by non-zero winding.
 */
public class FillShape implements ScopedNode {
    /**
     * Fraction of a radius at which the ellipse's cubic control points sit from each on-axis
     * point, used for all four quarters.
     */
    private static final float KAPPA = 0.5522848f;

    private final ArrayList subpaths = new ArrayList();
    private Shape paint;
    private Pen stroke;
    private AffineMatrix transform;
    private int fillRule;

    public FillShape() {
    }

    /** A rectangle. */
    public FillShape(Rect rect) {
        add(rectFigure(rect));
    }

    private static Subpath rectFigure(Rect r) {
        // Corners go top-left, top-right, bottom-right, bottom-left and the figure is closed, so
        // the outline returns to its start.
        return Subpath.of(new FloatPoint[]{
            new FloatPoint(r.getLeft(), r.getTop()), new FloatPoint(r.getRight(), r.getTop()),
            new FloatPoint(r.getRight(), r.getBottom()), new FloatPoint(r.getLeft(), r.getBottom())}, true);
    }

    public static FillShape rectangle(Rect rect) {
        return new FillShape(rect);
    }

    /** The ellipse inside rect, as four cubic curves. */
    public static FillShape ellipse(Rect rect) {
        float rx = rect.getWidth() / 2f;
        float ry = rect.getHeight() / 2f;
        float cx = rect.getLeft() + rx;
        float cy = rect.getTop() + ry;
        float kx = rx * KAPPA;
        float ky = ry * KAPPA;
        Subpath figure = new Subpath();
        // The figure starts at the rightmost point and the quarters run through bottom, left and
        // top back to it. Example: rect 0,0,100,50 gives rx 50, ry 25, centre (50,25) and start
        // (100,25). The first curve ends at (50,50), with controls near (100,38.8) and (77.6,50).
        figure.setStart(new FloatPoint(cx + rx, cy));
        float[][] quarters = {
            {cx + rx, cy + ky, cx + kx, cy + ry, cx, cy + ry},
            {cx - kx, cy + ry, cx - rx, cy + ky, cx - rx, cy},
            {cx - rx, cy - ky, cx - kx, cy - ry, cx, cy - ry},
            {cx + kx, cy - ry, cx + rx, cy - ky, cx + rx, cy}};
        for (float[] q : quarters) {
            CubicBezier curve = new CubicBezier();
            curve.setControl1(new FloatPoint(q[0], q[1]));
            curve.setControl2(new FloatPoint(q[2], q[3]));
            curve.setEnd(new FloatPoint(q[4], q[5]));
            figure.add(curve);
        }
        figure.setClosed(true);
        FillShape shape = new FillShape();
        shape.add(figure);
        return shape;
    }

    public static FillShape line(FloatPoint from, FloatPoint to) {
        FillShape shape = new FillShape();
        shape.add(Subpath.of(new FloatPoint[]{from, to}, false));
        return shape;
    }

    public static FillShape fromPolygon(FloatPoint[] points, boolean closed) {
        FillShape shape = new FillShape();
        shape.add(Subpath.of(points, closed));
        return shape;
    }

    public void add(Subpath subpath) {
        this.subpaths.add(subpath);
    }

    public void addSubpath(Subpath subpath) {
        add(subpath);
    }

    public void addElement(Subpath subpath) {
        add(subpath);
    }

    public ArrayList getSubpaths() {
        return this.subpaths;
    }

    public AffineMatrix getTransform() {
        // Unlike FillResult, no identity is created on demand, so this may return null.
        return this.transform;
    }

    public void setTransform(AffineMatrix transform) {
        this.transform = transform;
    }

    public Placement getTarget() {
        return this.transform == null ? null : new Placement(this.transform);
    }

    public ScopedNode getNext() {
        // A shape ends the scope chain: it has no next node.
        return null;
    }

    /** The fill brush; null for an outline only. */
    public Shape getPaint() {
        return this.paint;
    }

    public void setFill(Shape paint) {
        this.paint = paint;
    }

    public void setColorFill(ColorFill fill) {
        // Shares the paint field with setFill, so whichever is called last decides the brush.
        this.paint = fill;
    }

    /** The outline pen; null for a fill only. */
    public Pen getStroke() {
        return this.stroke;
    }

    public void setStroke(Pen stroke) {
        this.stroke = stroke;
    }

    /** 0 alternate (even-odd), 1 winding. */
    public void setFillMode(int mode) {
        this.fillRule = mode;
    }

    public int getFillRule() {
        return this.fillRule;
    }
}
