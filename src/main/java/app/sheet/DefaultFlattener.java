package app.sheet;

import android.graphics.Paint;
import docx.render.FillResult;
import docx.render.FillShape;
import geom2.ArgbBitmap;
import geom2.BitmapLayer;
import geom2.ColorFill;
import geom2.Bounds;
import geom2.FloatPoint;
import geom2.Graphics;
import geom2.ImageWriter;
import geom2.IntRect;
import geom2.AffineMatrix;
import geom2.PaintState;
import geom2.PlotStyle;
import geom2.Rect;
import gfx.TextBlock;

import java.util.ArrayList;
import java.util.Stack;

/**
 * The renderer GraphicsFactory makes: what is drawn on it goes into the vector page model
 * (FillResult groups of FillShape paths, TextBlock runs and image-filled rectangles) in points,
 * from coordinates in its page unit (2 pixels at its resolution, 3 points; 1 display counts as
 * pixels). The drawable it is made for is drawn once, on the first getResult.
 */
class DefaultFlattener extends AbstractRenderer {
    private boolean drawn;
    private boolean drawing;
    private boolean written;
    // The groups save made, innermost last: a replacing clip starts over from the innermost.
    private final Stack levels = new Stack();

    DefaultFlattener() {
        super();
    }

    DefaultFlattener(int pixelWidth, int pixelHeight, RenderLimits limits, ImagePrintOptions options, ReadSource pageMetrics,
            Drawable2 drawable, FontFallbackMapper fonts) {
        super(pixelWidth, pixelHeight, limits, options, pageMetrics, drawable, fonts);
    }

    /** Text is measured through the adapter, in this renderer's page unit. */
    void setSinkAdapter(SinkAdapter adapter) {
        setTextEngine(adapter);
    }

    @Override
    FillResult getResult() throws Exception {
        if (!this.drawn && this.listener != null) {
            this.drawn = true;
            this.drawing = true;
            try {
                this.listener.draw();
            } finally {
                this.drawing = false;
            }
        }
        return this.rootGroup;
    }

    @Override
    float scaleValue(float v) {
        return scaleValue(v, getDpiX());
    }

    /** v in the page unit as points (times unitScale, which the root group divides out). */
    @Override
    float scaleValue(float v, float dpi) {
        if (this.pageUnit == 3)
            return v * this.unitScale;
        return v * this.unitScale * 72f / dpi;
    }

    @Override
    public Checkpoint save() {
        Checkpoint state = super.save();
        this.levels.push(this.currentGroup);
        return state;
    }

    @Override
    public void restore(Checkpoint state) {
        super.restore(state);
        if (!this.levels.isEmpty())
            this.levels.pop();
    }

    /**
     * Mode 1 intersects the region with the clip in force, any other mode replaces it. The
     * drawing that follows goes into a group clipped to the region.
     */
    @Override
    protected void applyClip(ShapeSource clip, int mode) {
        Rect r = clip == null ? null : clip.getBounds();
        ShapeSource current = this.currentState.getTransform();
        Rect now = current == null ? null : current.getBounds();
        if (mode == 1 && now != null)
            r = r == null ? now : intersect(now, r);
        this.currentState.setTransform(r == null ? new ShapeSource() : new ShapeSource(r));
        FillResult group = new FillResult();
        if (r != null) {
            FillShape shape = FillShape.rectangle(new Rect(scaleValue(r.getX()), scaleValue(r.getY()), scaleValue(r.getWidth()), scaleValue(r.getHeight())));
            shape.setTransform(this.currentState.getPath().copy());
            group.setShape(shape);
        }
        FillResult parent = mode == 1 ? this.currentGroup
                : this.levels.isEmpty() ? (FillResult) this.rootGroup.getChildren().get(0) : (FillResult) this.levels.peek();
        parent.add(group);
        this.currentGroup = group;
    }

    private static Rect intersect(Rect a, Rect b) {
        float left = Math.max(a.getX(), b.getX());
        float top = Math.max(a.getY(), b.getY());
        float right = Math.min(a.getX() + a.getWidth(), b.getX() + b.getWidth());
        float bottom = Math.min(a.getY() + a.getHeight(), b.getY() + b.getHeight());
        return new Rect(left, top, Math.max(0f, right - left), Math.max(0f, bottom - top));
    }

    /**
     * The text from (x, y), the top left of its box (width and h infinite for a point): one line
     * per line break, lines broken at spaces to the box width unless the state asks for no wrap,
     * placed across and down the box by the state's alignments (0 near, 1 centre, 2 far).
     */
    @Override
    protected void drawText(String text, PlotStyle style, geom2.Shape bounds, float x, float y, float width, float h, PaintState state) {
        if (text == null || text.length() == 0)
            return;
        float size = style == null ? 10f : style.getSize();
        if (style != null && style.getUnit() == 2)
            size = size * 72f / getDpiX();
        Paint paint = new Paint();
        if (style != null)
            style.applyTo(paint);
        paint.setTextSize(size);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float lineHeight = metrics.descent - metrics.ascent;
        float left = scaleValue(x);
        float top = scaleValue(y);
        boolean boxed = !Float.isInfinite(width);
        float room = boxed ? scaleValue(width) : Float.MAX_VALUE;
        ArrayList lines = new ArrayList();
        for (String paragraph : text.replace("\r\n", "\n").split("\n", -1)) {
            if (!boxed || (state != null && state.isSingleLine())) {
                lines.add(paragraph);
                continue;
            }
            String current = "";
            for (String word : paragraph.split(" ", -1)) {
                String next = current.length() == 0 ? word : current + " " + word;
                if (current.length() > 0 && paint.measureText(next) > room) {
                    lines.add(current);
                    current = word;
                } else {
                    current = next;
                }
            }
            lines.add(current);
        }
        int across = state == null ? 0 : state.getAlignment();
        int down = state == null ? 0 : state.getLineAlignment();
        float textHeight = lineHeight * lines.size();
        if (!Float.isInfinite(h)) {
            float boxHeight = scaleValue(h);
            if (down == 1)
                top += (boxHeight - textHeight) / 2f;
            else if (down == 2)
                top += boxHeight - textHeight;
        }
        geom2.Shape brush = bounds;
        ArgbColor color = brush instanceof ColorFill ? ((ColorFill) brush).getColor() : ArgbColor.fromArgbParts(255, 0, 0, 0);
        boolean bold = style != null && style.isBold();
        boolean italic = style != null && style.isItalic();
        FillResult group = new FillResult();
        group.setTransform(this.currentState.getPath().copy());
        for (int i = 0; i < lines.size(); ++i) {
            TextBlock block = new TextBlock(style, color, new FloatPoint(left, top - metrics.ascent + i * lineHeight), (String) lines.get(i), bold, italic);
            // TextBlock's alignment: 0 from the origin, 1 ending at the offset, 2 centred.
            block.alignment = across == 1 ? 2 : across == 2 ? 1 : 0;
            block.setOffset(boxed ? left + room : left);
            group.add(block);
        }
        this.currentGroup.add(group);
    }

    @Override
    protected void drawImageAt(float x, float y, float width, float h, ImageWriter pi) {
        if (pi == null)
            return;
        placeImage(pi, new IntRect(0, 0, pi.getWidth(), pi.getHeight()), x, y, width, h);
    }

    /** The part r of the image (in its pixels) drawn into the box x, y, width, height. */
    @Override
    public void drawImageRegion(ImageWriter image, IntRect r, int x, int y, int width, int height, int unit) {
        if (image == null)
            return;
        placeImage(image, r == null ? new IntRect(0, 0, image.getWidth(), image.getHeight()) : r, x, y, width, height);
    }

    private void placeImage(ImageWriter image, IntRect r, float x, float y, float width, float h) {
        if (image.getBitmap() == null || r.getWidth() <= 0 || r.getHeight() <= 0)
            return;
        FillShape shape = FillShape.rectangle(new Rect(r.getX(), r.getY(), r.getWidth(), r.getHeight()));
        shape.setFill(new BitmapLayer(new ArgbBitmap(image.getBitmap())));
        AffineMatrix m = this.currentState.getPath().copy();
        m.translate(scaleValue(x), scaleValue(y));
        m.scale(scaleValue(width) / r.getWidth(), scaleValue(h) / r.getHeight());
        m.translate(-r.getX(), -r.getY());
        shape.setTransform(m);
        this.currentGroup.add(shape);
    }

    /** The page unit: 1 display, 2 pixel, 3 point. */
    public int getDepth() {
        return this.pageUnit;
    }

    /** The horizontal resolution, dots per inch. */
    public float getSpacing() {
        return getDpiX();
    }

    /** The vertical resolution, dots per inch. */
    public float getAngle() {
        return getDpiY();
    }

    /** The text hint of the drawing state (4 anti-aliased), as setLayer set it. */
    public int getCount() {
        return this.currentState.getFlags();
    }

    public void setLayer(int layer) {
        setHintMode(layer);
    }

    /** The visible part of the page: the page, within the clip in force. */
    public Bounds getBounds() {
        Rect page = new Rect(0f, 0f, this.pageWidth, this.pageHeight);
        ShapeSource clip = this.currentState.getTransform();
        Rect r = clip == null || clip.getBounds() == null ? page : intersect(page, clip.getBounds());
        return new Bounds(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    /** Clips to the rectangle, in place of the clip in force. */
    public void drawRectangle(Bounds bounds) {
        setClip(new ShapeSource(bounds), 0);
    }

    /** Clips to the rectangle within the clip in force. */
    public void drawPolygon(Rect rect) {
        setClip(new ShapeSource(rect), 1);
    }

    /** The drawing as a bitmap: the page at this renderer's resolution on the options' background. */
    public ArgbBitmap getPaint() throws Exception {
        FillResult result = getResult();
        int width = (int) Math.ceil(scaleValue(this.pageWidth) / this.unitScale * getDpiX() / 72f);
        int height = (int) Math.ceil(scaleValue(this.pageHeight) / this.unitScale * getDpiY() / 72f);
        ArgbBitmap image = gfx.ImageFactory.createImage(width, height, this.settings == null ? null : this.settings.getBackground());
        Graphics g = Graphics.fromBitmap(image);
        android.graphics.Canvas canvas = g.getCanvas();
        canvas.save();
        canvas.scale(getDpiX() / 72f, getDpiY() / 72f);
        new gfx.CanvasPainter(canvas).paint(result);
        canvas.restore();
        g.dispose();
        return image;
    }

    /**
     * Writes the finished drawing to the stream the renderer was made with, once, as an image in
     * the options' format.
     */
    public void render() throws Exception {
        getResult();
        if (this.written || this.pageMetrics == null)
            return;
        this.written = true;
        ArgbBitmap image = getPaint();
        image.save(this.pageMetrics, this.settings.getFormat());
        image.release();
    }

    /** As render, once the drawing is finished; while the drawable draws it has no effect. */
    public void flush() throws Exception {
        if (!this.drawing)
            render();
    }

    /** The rect part of the image (in its pixels) drawn into the box x, y, width, height. */
    public void drawArc(ImageWriter image, Rect rect, float x, float y, float width, float height, int mode) {
        drawImage(image, new IntRect((int) rect.getX(), (int) rect.getY(), (int) rect.getWidth(), (int) rect.getHeight()), x, y, width, height, mode);
    }
}
