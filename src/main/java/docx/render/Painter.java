package docx.render;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import app.sheet.ArgbColor;
import app.sheet.FontFallbackMapper;
import geom2.ColorFill;
import geom2.FloatPoint;
import geom2.AffineMatrix;
import geom2.Rect;
import geom2.SizeF;

import java.util.ArrayList;

/**
 * Draws the records of a metafile onto an android canvas, as a device context would: with the
 * context's selected pen, brush and font, its background and text settings, and the transform
 * from logical units to the page (the state's) after the page-to-canvas transform (base).
 * Between beginPath and endPath the figures go into the current path instead of the canvas.
 * The clip is kept in page units and set on the canvas around each drawing.
 */
public class Painter {
    /** The bounds the last curve record gave for its points. */
    public Rect bounds;

    private final Canvas canvas;
    private final Matrix base;
    private final FontFallbackMapper fonts;
    private EmfContext context;
    private final Matrix matrix = new Matrix();
    private Path path;
    private boolean inPath;
    // The point the current path's figure ends at; null before its first figure.
    private FloatPoint last;
    private Path clip;

    public Painter(Canvas canvas, Matrix base, FontFallbackMapper fonts) {
        this.canvas = canvas;
        this.base = base == null ? new Matrix() : base;
        this.fonts = fonts;
    }

    void setContext(EmfContext context) {
        this.context = context;
    }

    Path getClip() {
        return clip == null ? null : new Path(clip);
    }

    void setClip(Path clip) {
        this.clip = clip;
    }

    // ---- state

    /**
     * True: this painter takes the picture in the metafile's own units (the base transform maps
     * them onto the canvas), so a Windows metafile's window and viewport start at its size.
     */
    public boolean usesMetafileExtent() {
        return true;
    }

    /** Moves the drawing by origin and scales it by scale; an empty scale keeps it one to one. */
    public void begin(FloatPoint origin, SizeF scale) {
        base.preTranslate(origin.getX(), origin.getY());
        if (!scale.isEmpty())
            base.preScale(scale.getWidth(), scale.getHeight());
    }

    /** Takes the state's transform (logical units to the page) for the drawing that follows. */
    public void applyTransform() {
        matrix.set(base);
        matrix.preConcat(context.getState().getTransform().getMatrix());
    }

    public void saveState() {
        context.saveState();
    }

    public void restoreState() {
        context.restoreState();
    }

    // ---- paths

    public void beginPath() {
        path = new Path();
        inPath = true;
        last = null;
    }

    /** Starts a new figure of the current path at p unless the path already ends there. */
    private void startAt(FloatPoint p) {
        if (last == null || last.getX() != p.getX() || last.getY() != p.getY())
            path.moveTo(p.getX(), p.getY());
    }

    public void endPath() {
        inPath = false;
    }

    public void closeFigure() {
        if (path != null)
            path.close();
        last = null;
    }

    public void fillPath() {
        if (path != null)
            fill(path);
        path = null;
    }

    public void strokePath() {
        if (path != null)
            stroke(path);
        path = null;
    }

    public void strokeAndFillPath() {
        if (path != null) {
            fill(path);
            stroke(path);
        }
        path = null;
    }

    /**
     * Makes the current path the clip (logical units, through the transform): mode 1 keeps
     * what both cover, 2 either, 3 one of them, 4 the old clip outside the path, 5 the path.
     */
    public void selectClipPath(int mode) {
        if (path == null)
            return;
        applyTransform();
        Path page = new Path(path);
        Matrix toPage = new Matrix(context.getState().getTransform().getMatrix());
        page.transform(toPage);
        combineClip(page, mode);
        path = null;
    }

    // ---- clip

    /** Sets the clip from region data in page units; null clears it. Mode as selectClipPath. */
    public void setClip(int mode, FillShape region) {
        if (region == null) {
            clip = null;
            return;
        }
        combineClip(toPath(region), mode);
    }

    /** Narrows the clip to a rectangle in page units. */
    public void intersectClip(Rect rect) {
        Path r = new Path();
        r.addRect(rectF(rect), Path.Direction.CW);
        combineClip(r, 1);
    }

    private void combineClip(Path region, int mode) {
        if (clip == null || mode == 5) {
            if (clip == null && (mode == 3 || mode == 4))
                region.toggleInverseFillType();
            if (clip != null || mode != 2)
                clip = region;
            return;
        }
        Path.Op op;
        switch (mode) {
            case 1: op = Path.Op.INTERSECT; break;
            case 2: op = Path.Op.UNION; break;
            case 3: op = Path.Op.XOR; break;
            case 4: op = Path.Op.DIFFERENCE; break;
            default: op = Path.Op.INTERSECT; break;
        }
        Path combined = new Path(clip);
        combined.op(region, op);
        clip = combined;
    }

    // ---- figures

    public void lineTo(FloatPoint point) {
        FloatPoint from = context.getCurrentPosition();
        if (inPath) {
            startAt(from);
            path.lineTo(point.getX(), point.getY());
            last = point;
            return;
        }
        Path p = new Path();
        p.moveTo(from.getX(), from.getY());
        p.lineTo(point.getX(), point.getY());
        stroke(p);
    }

    public void drawPolyline(FloatPoint[] points) {
        if (inPath) {
            if (points.length == 0)
                return;
            startAt(points[0]);
            for (int i = 1; i < points.length; i++)
                path.lineTo(points[i].getX(), points[i].getY());
            last = points[points.length - 1];
            return;
        }
        stroke(figure(points, false));
    }

    public void drawPolygon(FloatPoint[] points) {
        Path p = figure(points, true);
        if (inPath) {
            path.addPath(p);
            return;
        }
        fill(p);
        stroke(p);
    }

    public void drawPolyPolyline(FloatPoint[][] lists) {
        for (FloatPoint[] points : lists)
            drawPolyline(points);
    }

    public void drawPolyPolygon(FloatPoint[][] lists) {
        Path p = new Path();
        for (FloatPoint[] points : lists)
            p.addPath(figure(points, true));
        if (inPath) {
            path.addPath(p);
            return;
        }
        fill(p);
        stroke(p);
    }

    /** A start point, then three points (two controls and the end) per curve. */
    public void drawBeziers(FloatPoint[] points) {
        Path p = new Path();
        if (points.length > 0)
            p.moveTo(points[0].getX(), points[0].getY());
        for (int i = 1; i + 2 < points.length; i += 3)
            p.cubicTo(points[i].getX(), points[i].getY(), points[i + 1].getX(), points[i + 1].getY(),
                    points[i + 2].getX(), points[i + 2].getY());
        if (inPath) {
            if (points.length == 0)
                return;
            startAt(points[0]);
            for (int i = 1; i + 2 < points.length; i += 3)
                path.cubicTo(points[i].getX(), points[i].getY(), points[i + 1].getX(), points[i + 1].getY(),
                        points[i + 2].getX(), points[i + 2].getY());
            last = points[points.length - 1];
            return;
        }
        stroke(p);
    }

    public void drawRectangle(Rect rect) {
        Path p = new Path();
        p.addRect(rectF(rect), Path.Direction.CW);
        closedFigure(p);
    }

    /** corner is the width and height of the ellipse that rounds the corners. */
    public void drawRoundRectangle(Rect rect, SizeF corner) {
        Path p = new Path();
        p.addRoundRect(rectF(rect), corner.getWidth() / 2f, corner.getHeight() / 2f, Path.Direction.CW);
        closedFigure(p);
    }

    public void drawEllipse(Rect rect) {
        Path p = new Path();
        p.addOval(rectF(rect), Path.Direction.CW);
        closedFigure(p);
    }

    /** The arc of the ellipse in rect, counter-clockwise from the ray through from to the ray through to. */
    public void drawArc(Rect rect, FloatPoint from, FloatPoint to) {
        Path p = new Path();
        float[] a = angles(rect, from, to);
        p.arcTo(rectF(rect), a[0], a[1], true);
        if (inPath)
            path.addPath(p);
        else
            stroke(p);
    }

    /** The arc closed by the chord between its ends. */
    public void drawChord(Rect rect, FloatPoint from, FloatPoint to) {
        Path p = new Path();
        float[] a = angles(rect, from, to);
        p.arcTo(rectF(rect), a[0], a[1], true);
        p.close();
        closedFigure(p);
    }

    /** The arc closed by the two radii to its ends. */
    public void drawPie(Rect rect, FloatPoint from, FloatPoint to) {
        RectF r = rectF(rect);
        Path p = new Path();
        float[] a = angles(rect, from, to);
        p.moveTo(r.centerX(), r.centerY());
        p.arcTo(r, a[0], a[1], false);
        p.close();
        closedFigure(p);
    }

    public void setPixel(FloatPoint point, ArgbColor color) {
        Paint paint = new Paint();
        paint.setColor(color.getArgb());
        draw(c -> c.drawRect(point.getX(), point.getY(), point.getX() + 1, point.getY() + 1, paint));
    }

    public void fillRectangle(Rect rect, ColorFill fill) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(fill.getColor().getArgb());
        RectF r = rectF(rect);
        draw(c -> c.drawRect(r, paint));
    }

    /** Fills the rectangle with the selected brush (a pattern copy without source). */
    public void fillDestination(Rect rect) {
        Path p = new Path();
        p.addRect(rectF(rect), Path.Direction.CW);
        fill(p);
    }

    // ---- text

    /**
     * Draws text at location in the selected font and the text colour, placed by the state's
     * text alignment (2 right, 6 centre, 8 bottom, 24 baseline, else left and top); an opaque
     * background mode (2) paints the background colour behind it.
     */
    public void drawString(FloatPoint location, String text) {
        if (text == null || text.isEmpty())
            return;
        EmfState state = context.getState();
        MetafileFont font = context.getFont();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(state.getTextColor().getArgb());
        String face = font == null ? "" : font.faceName;
        if (fonts != null && face.length() > 0) {
            try {
                String found = fonts.findFont(face, font.charset, false, null);
                if (found != null && found.length() > 0)
                    face = found;
            } catch (Exception e) {
                // the face name stays as the record gave it
            }
        }
        int style = (font != null && font.weight >= 600 ? Typeface.BOLD : 0)
                | (font != null && font.italic ? Typeface.ITALIC : 0);
        paint.setTypeface(Typeface.create(face.length() > 0 ? face : null, style));
        paint.setTextSize(font == null ? 12f : font.getEmSize());
        paint.setUnderlineText(font != null && font.underline);
        paint.setStrikeThruText(font != null && font.strikeout);
        int align = state.getTextAlign();
        float width = paint.measureText(text);
        Paint.FontMetrics m = paint.getFontMetrics();
        float x = location.getX();
        float y = location.getY();
        if ((align & 6) == 6)
            x -= width / 2f;
        else if ((align & 2) == 2)
            x -= width;
        if ((align & 24) == 24) {
            // baseline: y stays
        } else if ((align & 8) == 8) {
            y -= m.descent;
        } else {
            y -= m.ascent;
        }
        float drawX = x;
        float drawY = y;
        Paint back = null;
        if (state.getBackgroundMode() == 2) {
            back = new Paint();
            back.setColor(state.getBackgroundColor().getArgb());
        }
        Paint background = back;
        float angle = font == null ? 0f : -font.escapement / 10f;
        draw(c -> {
            if (angle != 0f)
                c.rotate(angle, location.getX(), location.getY());
            c.scale(state.getTextScaleX(), state.getTextScaleY(), location.getX(), location.getY());
            if (background != null)
                c.drawRect(drawX, drawY + m.ascent, drawX + width, drawY + m.descent, background);
            c.drawText(text, drawX, drawY, paint);
        });
    }

    // ---- images

    /** Draws the part src of a BMP picture into dst. */
    public void drawImage(Rect src, Rect dst, byte[] bmp) {
        Bitmap picture = BitmapFactory.decodeByteArray(bmp, 0, bmp.length);
        if (picture == null)
            return;
        android.graphics.Rect from = new android.graphics.Rect((int) src.getX(), (int) src.getY(),
                (int) (src.getX() + src.getWidth()), (int) (src.getY() + src.getHeight()));
        RectF to = rectF(dst);
        draw(c -> c.drawBitmap(picture, from, to, null));
    }

    /**
     * The same with the record's own transform; pixels of the transparent colour's value are not
     * treated apart, and the raster operation is a plain copy.
     */
    public void drawRasterImage(Rect src, Rect dst, AffineMatrix transform, ArgbColor transparent, long rop, byte[] bmp) {
        Bitmap picture = BitmapFactory.decodeByteArray(bmp, 0, bmp.length);
        if (picture == null)
            return;
        android.graphics.Rect from = new android.graphics.Rect((int) src.getX(), (int) src.getY(),
                (int) (src.getX() + src.getWidth()), (int) (src.getY() + src.getHeight()));
        RectF to = rectF(dst);
        Matrix extra = transform == null ? null : transform.getMatrix();
        draw(c -> {
            if (extra != null)
                c.concat(extra);
            c.drawBitmap(picture, from, to, null);
        });
    }

    // ---- gradients

    /** A triangle whose colour blends between the colours of its corners. */
    public void fillGradientTriangle(PointArray a, PointArray b, PointArray c) {
        float[] verts = {a.x, a.y, b.x, b.y, c.x, c.y};
        int[] colors = {a.getArgb(), b.getArgb(), c.getArgb(), 0, 0, 0};
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        draw(cv -> cv.drawVertices(Canvas.VertexMode.TRIANGLES, 6, verts, 0, null, 0, colors, 0, null, 0, 0, paint));
    }

    /** A rectangle from the first vertex to the second, blending from left to right. */
    public void fillGradientRect(PointArray from, PointArray to) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new LinearGradient(from.x, 0, to.x, 0, from.getArgb(), to.getArgb(), Shader.TileMode.CLAMP));
        RectF r = new RectF(Math.min(from.x, to.x), Math.min(from.y, to.y), Math.max(from.x, to.x), Math.max(from.y, to.y));
        draw(cv -> cv.drawRect(r, paint));
    }

    // ---- drawing with the selected objects

    private interface Drawing {
        void on(Canvas canvas);
    }

    private void draw(Drawing drawing) {
        applyTransform();
        canvas.save();
        if (clip != null) {
            canvas.concat(base);
            canvas.clipPath(clip);
            Matrix inverse = new Matrix();
            if (base.invert(inverse))
                canvas.concat(inverse);
        }
        canvas.concat(matrix);
        drawing.on(canvas);
        canvas.restore();
    }

    private void closedFigure(Path p) {
        if (inPath) {
            path.addPath(p);
            return;
        }
        fill(p);
        stroke(p);
    }

    private void fill(Path p) {
        MetafileBrush brush = context.getBrush();
        if (brush == null || brush.isNull())
            return;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(brush.color.getArgb());
        if (brush.style == 3 && brush.pattern != null) {
            Bitmap tile = BitmapFactory.decodeByteArray(brush.pattern, 0, brush.pattern.length);
            if (tile != null)
                paint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        }
        p.setFillType(context.getState().getPolyFillMode() == 2 ? Path.FillType.WINDING : Path.FillType.EVEN_ODD);
        if (brush.style == 2) {
            draw(c -> {
                c.clipPath(p);
                drawHatch(c, p, brush);
            });
            return;
        }
        draw(c -> c.drawPath(p, paint));
    }

    private void drawHatch(Canvas c, Path p, MetafileBrush brush) {
        RectF b = new RectF();
        p.computeBounds(b, true);
        Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
        line.setColor(brush.color.getArgb());
        line.setStyle(Paint.Style.STROKE);
        float step = 8f;
        float size = Math.max(b.width(), b.height());
        boolean horizontal = brush.hatch == 0 || brush.hatch == 4;
        boolean vertical = brush.hatch == 1 || brush.hatch == 4;
        boolean forward = brush.hatch == 2 || brush.hatch == 5;
        boolean backward = brush.hatch == 3 || brush.hatch == 5;
        for (float d = 0; d <= 2 * size; d += step) {
            if (horizontal && d <= b.height())
                c.drawLine(b.left, b.top + d, b.right, b.top + d, line);
            if (vertical && d <= b.width())
                c.drawLine(b.left + d, b.top, b.left + d, b.bottom, line);
            if (backward)
                c.drawLine(b.left + d - size, b.bottom, b.left + d, b.bottom - size, line);
            if (forward)
                c.drawLine(b.left + d - size, b.top, b.left + d, b.top + size, line);
        }
    }

    private void stroke(Path p) {
        Pen pen = context.getPen();
        if (pen == null || pen.width <= 0f || pen.color.getAlpha() == 0)
            return;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(pen.color.getArgb());
        paint.setStrokeWidth(pen.width <= 1f ? 0f : pen.width);
        paint.setStrokeCap(pen.startCap == 1 ? Paint.Cap.SQUARE : pen.startCap == 0 ? Paint.Cap.BUTT : Paint.Cap.ROUND);
        paint.setStrokeJoin(pen.join == 1 ? Paint.Join.BEVEL : pen.join == 2 ? Paint.Join.ROUND : Paint.Join.MITER);
        paint.setStrokeMiter(pen.miterLimit);
        float[] dashes = pen.dashPattern();
        if (dashes != null && dashes.length >= 2)
            paint.setPathEffect(new DashPathEffect(dashes.length % 2 == 0 ? dashes : twice(dashes), pen.dashPhase));
        draw(c -> c.drawPath(p, paint));
    }

    private static float[] twice(float[] values) {
        float[] out = new float[values.length * 2];
        System.arraycopy(values, 0, out, 0, values.length);
        System.arraycopy(values, 0, out, values.length, values.length);
        return out;
    }

    private static Path figure(FloatPoint[] points, boolean closed) {
        Path p = new Path();
        if (points.length == 0)
            return p;
        p.moveTo(points[0].getX(), points[0].getY());
        for (int i = 1; i < points.length; i++)
            p.lineTo(points[i].getX(), points[i].getY());
        if (closed)
            p.close();
        return p;
    }

    private static RectF rectF(Rect r) {
        return new RectF(Math.min(r.getLeft(), r.getRight()), Math.min(r.getTop(), r.getBottom()),
                Math.max(r.getLeft(), r.getRight()), Math.max(r.getTop(), r.getBottom()));
    }

    /** Start angle and (counter-clockwise, so negative) sweep in degrees, y pointing down. */
    private static float[] angles(Rect rect, FloatPoint from, FloatPoint to) {
        RectF r = rectF(rect);
        float start = (float) Math.toDegrees(Math.atan2(from.getY() - r.centerY(), from.getX() - r.centerX()));
        float end = (float) Math.toDegrees(Math.atan2(to.getY() - r.centerY(), to.getX() - r.centerX()));
        float sweep = end - start;
        if (sweep >= 0)
            sweep -= 360f;
        return new float[]{start, sweep};
    }

    private static Path toPath(FillShape region) {
        Path p = new Path();
        ArrayList subpaths = region.getSubpaths();
        Subpath.FigureSink sink = new Subpath.FigureSink() {
            @Override
            public void moveTo(float x, float y) {
                p.moveTo(x, y);
            }

            @Override
            public void close() {
                p.close();
            }

            @Override
            public void lineTo(float x, float y) {
                p.lineTo(x, y);
            }

            @Override
            public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
                p.cubicTo(x1, y1, x2, y2, x3, y3);
            }
        };
        for (Object o : subpaths)
            ((Subpath) o).emit(sink);
        return p;
    }
}
