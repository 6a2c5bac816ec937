package geom2;

import android.graphics.DashPathEffect;
import android.graphics.Paint;

import app.sheet.ArgbColor;

/**
 * A pen: the brush a line is drawn with, its width, start and end caps, join, miter limit and
 * dash pattern. Caps: 0 flat, 1 square, 2 round (16 and up are anchor caps: 17 square, 18 round,
 * 19 diamond, 20 arrow). Joins: 0 miter, 1 bevel, 2 round. Dash types: 0 solid, 1 dash, 2 dot,
 * 3 dash-dot, 4 dash-dot-dot, 5 custom (the dash array, in line widths).
 */
public class DrawingPen {

    private Shape brush;
    private float lineWidth;
    private int startCap;
    private int endCap;
    private int join;
    private float miterLimit = 10;
    private int dashType;
    private float[] dashArray = new float[0];
    private int alignment;
    private LineCap customStartCap;
    private LineCap customEndCap;

    public DrawingPen(ArgbColor color) {
        this(color, 1f);
    }

    public DrawingPen(ArgbColor color, float width) {
        this(new ColorFill(color), width);
    }

    public DrawingPen(Shape brush) {
        this(brush, 1f);
    }

    /**
     * Keeps its own duplicate of the brush.
     */
    public DrawingPen(Shape brush, float width) {
        this.brush = brush.duplicate();
        this.lineWidth = width;
    }

    public Shape getBrush() {
        return brush;
    }

    /**
     * The colour of a solid pen; other brushes give ArgbColor.empty().
     */
    public ArgbColor getColor() {
        return brush instanceof ColorFill ? ((ColorFill) brush).getColor() : ArgbColor.empty();
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public float getStrokeWidth() {
        return lineWidth;
    }

    public void setStrokeWidth(float width) {
        lineWidth = width;
    }

    public int getStartCap() {
        return startCap;
    }

    public void setStartCap(int cap) {
        startCap = cap;
    }

    public int getEndCap() {
        return endCap;
    }

    public void setEndCap(int cap) {
        endCap = cap;
    }

    /**
     * The custom line end drawn at the start when the start cap is 255.
     */
    public LineCap getCustomStartCap() {
        return customStartCap;
    }

    public LineCap getCustomEndCap() {
        return customEndCap;
    }

    /**
     * Sets a custom line end at the start; the start cap becomes 255 (custom).
     */
    public void setStartDecoration(LineCap cap) {
        customStartCap = cap;
        startCap = 255;
    }

    public void setEndDecoration(LineCap cap) {
        customEndCap = cap;
        endCap = 255;
    }

    /**
     * Sets both line ends and the dash ends to one cap.
     */
    public void setCapStyle(int cap) {
        startCap = cap;
        endCap = cap;
    }

    /**
     * Sets both line ends to one cap.
     */
    public void setLineEnd(int cap) {
        startCap = cap;
        endCap = cap;
    }

    public void setJoinStyle(int join) {
        this.join = join;
    }

    public int getMiterLimit() {
        return (int) miterLimit;
    }

    public void setMiterLimit(float limit) {
        miterLimit = limit;
    }

    /**
     * 0 centres the line on the path, 1 draws it inside.
     */
    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public void setDashType(int type) {
        dashType = type;
    }

    /**
     * Sets a custom dash pattern, in line widths.
     */
    public void setDashArray(float[] dashes) {
        dashArray = dashes;
        dashType = 5;
    }

    /**
     * The dash pattern in drawing units; null for a solid line.
     */
    public float[] getDashIntervals() {
        float[] pattern;
        switch (dashType) {
            case 1:
                pattern = new float[] { 3, 1 };
                break;
            case 2:
                pattern = new float[] { 1, 1 };
                break;
            case 3:
                pattern = new float[] { 3, 1, 1, 1 };
                break;
            case 4:
                pattern = new float[] { 3, 1, 1, 1, 1, 1 };
                break;
            case 5:
                pattern = dashArray;
                break;
            default:
                return null;
        }
        if (pattern == null || pattern.length < 2) {
            return null;
        }
        float w = Math.max(lineWidth, 1f);
        float[] out = new float[pattern.length % 2 == 0 ? pattern.length : pattern.length * 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = Math.max(pattern[i % pattern.length] * w, 0.01f);
        }
        return out;
    }

    /**
     * Sets the paint up to stroke with this pen.
     */
    public void applyTo(Paint paint) {
        brush.applyTo(paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth);
        int cap = startCap & 0xF;
        paint.setStrokeCap(cap == 2 ? Paint.Cap.ROUND : cap == 1 ? Paint.Cap.SQUARE : Paint.Cap.BUTT);
        paint.setStrokeJoin(join == 2 ? Paint.Join.ROUND : join == 1 ? Paint.Join.BEVEL : Paint.Join.MITER);
        paint.setStrokeMiter(miterLimit);
        float[] dashes = getDashIntervals();
        paint.setPathEffect(dashes == null ? null : new DashPathEffect(dashes, 0));
    }

    public DrawingPen copy() {
        DrawingPen c = new DrawingPen(brush, lineWidth);
        c.startCap = startCap;
        c.endCap = endCap;
        c.join = join;
        c.miterLimit = miterLimit;
        c.dashType = dashType;
        c.dashArray = dashArray == null ? null : dashArray.clone();
        c.alignment = alignment;
        c.customStartCap = customStartCap;
        c.customEndCap = customEndCap;
        return c;
    }

    public void dispose() {
        brush.dispose();
    }

    public void release() {
        dispose();
    }

    public void close() {
        dispose();
    }

    /**
     * Band edges across the line width, from 0 to 1 in pairs, for lines drawn as two or three
     * parallel strokes; null for a single stroke.
     */
    private float[] compoundPattern;

    public void setCompoundPattern(float[] pattern) {
        compoundPattern = pattern;
    }

    public int getJoin() {
        return join;
    }

    public int getDashType() {
        return dashType;
    }

    /** The custom dash pattern set by setDashArray, in line widths. */
    public float[] getDashArray() {
        return dashArray;
    }
}
