package geom2;

import java.util.ArrayList;
import java.util.List;

/**
 * A drawing path kept as points and point types, figure by figure: type 0 starts a figure, 1 is a
 * line end, 3 a cubic Bezier point; bit 0x80 on a figure's last point closes it. Lines and arcs
 * added to an open figure join its last point; rectangles, polygons and pies are figures of
 * their own. Arcs are stored as Bezier curves. Angles are in degrees, clockwise from the x axis.
 */
public class Path {

    public static final byte START = 0;
    public static final byte LINE = 1;
    public static final byte BEZIER = 3;
    public static final byte CLOSE = (byte) 0x80;

    private final List<FloatPoint> points = new ArrayList<>();
    private final List<Byte> types = new ArrayList<>();
    private boolean newFigure = true;

    public Path() {
    }

    public Path(FloatPoint[] pts, byte[] pathTypes) {
        for (int i = 0; i < pts.length; i++) {
            points.add(pts[i].copy());
            types.add(pathTypes[i]);
        }
        newFigure = types.isEmpty() || (types.get(types.size() - 1) & CLOSE) != 0;
    }

    private void add(float x, float y, byte type) {
        if (newFigure) {
            type = START;
            newFigure = false;
        }
        points.add(new FloatPoint(x, y));
        types.add(type);
    }

    /**
     * Joins the open figure to (x, y) with a line, or starts a figure there.
     */
    private void moveOrLine(float x, float y) {
        if (!newFigure && !points.isEmpty()) {
            FloatPoint last = points.get(points.size() - 1);
            if (last.getXCoord() == x && last.getYCoord() == y) {
                return;
            }
        }
        add(x, y, LINE);
    }

    public void addLine(float x1, float y1, float x2, float y2) {
        moveOrLine(x1, y1);
        add(x2, y2, LINE);
    }

    public void addLine(FloatPoint p1, FloatPoint p2) {
        addLine(p1.getXCoord(), p1.getYCoord(), p2.getXCoord(), p2.getYCoord());
    }

    public void lineTo(float x1, float y1, float x2, float y2) {
        addLine(x1, y1, x2, y2);
    }

    public void lineTo(FloatPoint p1, FloatPoint p2) {
        addLine(p1, p2);
    }

    public void line(float x1, float y1, float x2, float y2) {
        addLine(x1, y1, x2, y2);
    }

    public void addSegment(float x1, float y1, float x2, float y2) {
        addLine(x1, y1, x2, y2);
    }

    public void addSegment(FloatPoint p1, FloatPoint p2) {
        addLine(p1, p2);
    }

    /**
     * Lines through the points in order, left open.
     */
    public void addPolyline(FloatPoint[] pts) {
        if (pts.length == 0) {
            return;
        }
        moveOrLine(pts[0].getXCoord(), pts[0].getYCoord());
        for (int i = 1; i < pts.length; i++) {
            add(pts[i].getXCoord(), pts[i].getYCoord(), LINE);
        }
    }

    public void addPoints(FloatPoint[] pts) {
        addPolyline(pts);
    }

    public void addPolygon(FloatPoint[] pts) {
        if (pts.length == 0) {
            return;
        }
        startFigure();
        addPolyline(pts);
        closeFigure();
    }

    /**
     * Replaces the path with one closed polygon through the points.
     */
    public void setPoints(FloatPoint[] pts) {
        reset();
        addPolygon(pts);
    }

    public void addRect(Rect r) {
        addPolygon(new FloatPoint[] { new FloatPoint(r.getLeft(), r.getTop()), new FloatPoint(r.getRight(), r.getTop()),
                new FloatPoint(r.getRight(), r.getBottom()), new FloatPoint(r.getLeft(), r.getBottom()) });
    }

    public void setRect(Rect r) {
        reset();
        addRect(r);
    }

    public void setBounds(Rect r) {
        setRect(r);
    }

    public void addCurve(FloatPoint p1, FloatPoint c1, FloatPoint c2, FloatPoint p2) {
        curveTo(p1.getXCoord(), p1.getYCoord(), c1.getXCoord(), c1.getYCoord(), c2.getXCoord(), c2.getYCoord(),
                p2.getXCoord(), p2.getYCoord());
    }

    /**
     * A cubic Bezier from (x1, y1) with control points (cx1, cy1), (cx2, cy2) to (x2, y2).
     */
    public void curveTo(float x1, float y1, float cx1, float cy1, float cx2, float cy2, float x2, float y2) {
        moveOrLine(x1, y1);
        add(cx1, cy1, BEZIER);
        add(cx2, cy2, BEZIER);
        add(x2, y2, BEZIER);
    }

    /**
     * A quadratic curve from the last point through control (cx, cy) to (x, y), stored as a cubic.
     */
    public void quadTo(float cx, float cy, float x, float y) {
        FloatPoint from = points.isEmpty() || newFigure ? new FloatPoint(cx, cy) : points.get(points.size() - 1);
        float fx = from.getXCoord(), fy = from.getYCoord();
        if (newFigure || points.isEmpty()) {
            add(fx, fy, LINE);
        }
        add(fx + 2f / 3f * (cx - fx), fy + 2f / 3f * (cy - fy), BEZIER);
        add(x + 2f / 3f * (cx - x), y + 2f / 3f * (cy - y), BEZIER);
        add(x, y, BEZIER);
    }

    /**
     * The part of the ellipse inside (x, y, w, h) from startAngle over sweepAngle degrees.
     */
    public void addArc(float x, float y, float w, float h, float startAngle, float sweepAngle) {
        appendArc(x, y, w, h, startAngle, sweepAngle);
    }

    public void addArc(Rect r, float startAngle, float sweepAngle) {
        addArc(r.getX(), r.getY(), r.getWidth(), r.getHeight(), startAngle, sweepAngle);
    }

    public void arcTo(float x, float y, float w, float h, float startAngle, float sweepAngle) {
        addArc(x, y, w, h, startAngle, sweepAngle);
    }

    public void arc(float x, float y, float w, float h, float startAngle, float sweepAngle) {
        addArc(x, y, w, h, startAngle, sweepAngle);
    }

    public void addArcSegment(float x, float y, float w, float h, float startAngle, float sweepAngle) {
        addArc(x, y, w, h, startAngle, sweepAngle);
    }

    public void addEllipseArc(float x, float y, float w, float h, float startAngle, float sweepAngle) {
        addArc(x, y, w, h, startAngle, sweepAngle);
    }

    /**
     * A closed wedge: centre, arc, back to the centre.
     */
    public void addPie(float x, float y, float w, float h, float startAngle, float sweepAngle) {
        startFigure();
        add(x + w / 2, y + h / 2, LINE);
        appendArc(x, y, w, h, startAngle, sweepAngle);
        closeFigure();
    }

    private void appendArc(float x, float y, float w, float h, float startAngle, float sweepAngle) {
        float rx = w / 2, ry = h / 2, cx = x + rx, cy = y + ry;
        double start = Math.toRadians(startAngle);
        double sweep = Math.toRadians(Math.max(-360, Math.min(360, sweepAngle)));
        int segments = Math.max(1, (int) Math.ceil(Math.abs(sweep) / (Math.PI / 2) - 1e-9));
        double step = sweep / segments;
        double k = 4.0 / 3.0 * Math.tan(step / 4);
        moveOrLine((float) (cx + rx * Math.cos(start)), (float) (cy + ry * Math.sin(start)));
        double a = start;
        for (int i = 0; i < segments; i++) {
            double b = a + step;
            double cosA = Math.cos(a), sinA = Math.sin(a), cosB = Math.cos(b), sinB = Math.sin(b);
            add((float) (cx + rx * (cosA - k * sinA)), (float) (cy + ry * (sinA + k * cosA)), BEZIER);
            add((float) (cx + rx * (cosB + k * sinB)), (float) (cy + ry * (sinB - k * cosB)), BEZIER);
            add((float) (cx + rx * cosB), (float) (cy + ry * sinB), BEZIER);
            a = b;
        }
    }

    /**
     * Adds the other path's figures; with connect, its first figure joins this path's open figure.
     */
    public void append(Path other, boolean connect) {
        for (int i = 0; i < other.points.size(); i++) {
            byte t = other.types.get(i);
            FloatPoint p = other.points.get(i);
            if (t == START && connect && i == 0 && !newFigure) {
                t = LINE;
            } else if (t == START) {
                newFigure = true;
            }
            add(p.getXCoord(), p.getYCoord(), (byte) (t & ~CLOSE));
            if ((t & CLOSE) != 0) {
                closeFigure();
            }
        }
    }

    public void startFigure() {
        newFigure = true;
    }

    public void newFigure() {
        startFigure();
    }

    public void startSubpath() {
        startFigure();
    }

    public void closeFigure() {
        if (!types.isEmpty() && !newFigure) {
            int last = types.size() - 1;
            types.set(last, (byte) (types.get(last) | CLOSE));
        }
        newFigure = true;
    }

    public void close() {
        closeFigure();
    }

    public void closePath() {
        closeFigure();
    }

    public void closeSubpath() {
        closeFigure();
    }

    /**
     * Ends the open figure without closing it.
     */
    public void endPath() {
        newFigure = true;
    }

    public void reset() {
        points.clear();
        types.clear();
        newFigure = true;
    }

    public int getPointCount() {
        return points.size();
    }

    public FloatPoint[] getPoints() {
        FloatPoint[] out = new FloatPoint[points.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = points.get(i).copy();
        }
        return out;
    }

    public byte[] getTypes() {
        byte[] out = new byte[types.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = types.get(i);
        }
        return out;
    }

    public void transform(AffineMatrix m) {
        FloatPoint[] pts = points.toArray(new FloatPoint[0]);
        m.transform(pts);
    }

    /**
     * The smallest rectangle holding every point (control points included).
     */
    public Rect getBounds() {
        if (points.isEmpty()) {
            return Rect.empty();
        }
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (FloatPoint p : points) {
            minX = Math.min(minX, p.getXCoord());
            minY = Math.min(minY, p.getYCoord());
            maxX = Math.max(maxX, p.getXCoord());
            maxY = Math.max(maxY, p.getYCoord());
        }
        return new Rect(minX, minY, maxX - minX, maxY - minY);
    }

    /**
     * The same figures as an android.graphics.Path.
     */
    public android.graphics.Path toAndroidPath() {
        android.graphics.Path out = new android.graphics.Path();
        for (int i = 0; i < points.size(); i++) {
            FloatPoint p = points.get(i);
            int t = types.get(i) & 0x7F;
            if (t == START) {
                out.moveTo(p.getXCoord(), p.getYCoord());
            } else if (t == BEZIER && i + 2 < points.size()) {
                FloatPoint p2 = points.get(i + 1), p3 = points.get(i + 2);
                out.cubicTo(p.getXCoord(), p.getYCoord(), p2.getXCoord(), p2.getYCoord(), p3.getXCoord(), p3.getYCoord());
                i += 2;
                p = p3;
            } else {
                out.lineTo(p.getXCoord(), p.getYCoord());
            }
            if ((types.get(i) & CLOSE) != 0) {
                out.close();
            }
        }
        return out;
    }

    public void addCubic(FloatPoint p1, FloatPoint c1, FloatPoint c2, FloatPoint p2) {
        addCurve(p1, c1, c2, p2);
    }

    public void addRectangle(Rect r) {
        addRect(r);
    }

    public void beginPath() {
        startFigure();
    }

    public void finish() {
        closeFigure();
    }

    public void clear() {
        reset();
    }

    public int size() {
        return getPointCount();
    }

    /**
     * A path holds no native resource; nothing is freed.
     */
    public void release() {
    }

    /**
     * The figures segment by segment (0 move, 1 line, 3 cubic with its three points, 4 close),
     * their points mapped by at when it is not null; walked as toAndroidPath walks them.
     */
    public geom.PathIterator getPathIterator(geom.AffineTransform at) {
        final List<Integer> kinds = new ArrayList<>();
        final List<float[]> coords = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            FloatPoint p = points.get(i);
            int t = types.get(i) & 0x7F;
            if (t == START) {
                kinds.add(0);
                coords.add(new float[]{p.getXCoord(), p.getYCoord()});
            } else if (t == BEZIER && i + 2 < points.size()) {
                FloatPoint p2 = points.get(i + 1), p3 = points.get(i + 2);
                kinds.add(3);
                coords.add(new float[]{p.getXCoord(), p.getYCoord(), p2.getXCoord(), p2.getYCoord(), p3.getXCoord(), p3.getYCoord()});
                i += 2;
            } else {
                kinds.add(1);
                coords.add(new float[]{p.getXCoord(), p.getYCoord()});
            }
            if ((types.get(i) & CLOSE) != 0) {
                kinds.add(4);
                coords.add(new float[0]);
            }
        }
        if (at != null) {
            for (float[] c : coords) {
                at.transform(c, 0, c, 0, c.length / 2);
            }
        }
        return new geom.PathIterator() {
            private int index;

            public int getWindingRule() {
                return 1;
            }

            public boolean isDone() {
                return this.index >= kinds.size();
            }

            public void next() {
                ++this.index;
            }

            public int currentSegment(float[] out) {
                float[] c = coords.get(this.index);
                System.arraycopy(c, 0, out, 0, c.length);
                return kinds.get(this.index);
            }

            public int currentSegment(double[] out) {
                float[] c = coords.get(this.index);
                for (int k = 0; k < c.length; k++) {
                    out[k] = c[k];
                }
                return kinds.get(this.index);
            }
        };
    }

    // The colour a text outline built with appendText is filled with.
    private app.sheet.ArgbColor fillColor;

    public void setFillColor(app.sheet.ArgbColor color) {
        this.fillColor = color;
    }

    public app.sheet.ArgbColor getFillColor() {
        return fillColor;
    }

    /**
     * Adds the outlines of the text in the family's font at size pixels, bold when style has bit 1,
     * laid out from origin as appendText lays it out in a box that is that point.
     */
    public void layoutText(String text, ShapeData family, int style, int size, IntPoint origin, PaintState format) {
        appendText(text, family.getName(), (style & 1) != 0, size, new Rect(origin.getX(), origin.getY(), 0, 0), format);
    }

    /**
     * Adds the outlines of the text's glyphs in the named font (bold or not) at size pixels, each
     * contour traced as a closed polygon. The text is placed in bounds by the options' alignments:
     * 0 near, 1 centre, 2 far, across (getAlignment) and down (getLineAlignment).
     */
    public void appendText(String text, String fontName, boolean bold, float size, Rect bounds, PaintState options) {
        if (text == null || text.length() == 0)
            return;
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(android.graphics.Typeface.create(fontName, bold ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL));
        paint.setTextSize(size);
        android.graphics.Paint.FontMetrics fm = paint.getFontMetrics();
        float width = paint.measureText(text);
        float height = fm.descent - fm.ascent;
        int across = options == null ? 0 : options.getAlignment();
        int down = options == null ? 0 : options.getLineAlignment();
        float x = bounds.getX() + (across == 1 ? (bounds.getWidth() - width) / 2f : across == 2 ? bounds.getWidth() - width : 0f);
        float y = bounds.getY() + (down == 1 ? (bounds.getHeight() - height) / 2f : down == 2 ? bounds.getHeight() - height : 0f) - fm.ascent;
        android.graphics.Path outline = new android.graphics.Path();
        paint.getTextPath(text, 0, text.length(), x, y, outline);
        android.graphics.PathMeasure measure = new android.graphics.PathMeasure(outline, false);
        float step = Math.max(0.05f, size / 50f);
        float[] pos = new float[2];
        do {
            float length = measure.getLength();
            if (length <= 0)
                continue;
            startFigure();
            for (float at = 0; at < length; at += step) {
                measure.getPosTan(at, pos, null);
                moveOrLine(pos[0], pos[1]);
            }
            closeFigure();
        } while (measure.nextContour());
    }
}
