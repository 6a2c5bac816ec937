package geom2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import app.sheet.ArgbColor;

/**
 * A drawing surface over a ArgbBitmap (an android Canvas on its bitmap).
 */
public class Graphics {

    private final ArgbBitmap image;
    private final Canvas canvas;
    private boolean antiAlias = true;

    private Graphics(ArgbBitmap image) {
        this.image = image;
        this.canvas = new Canvas(image.getNativeImage().getBitmap());
    }

    public static Graphics fromImage(ArgbBitmap image) {
        return new Graphics(image);
    }

    public static Graphics fromBitmap(ArgbBitmap image) {
        return fromImage(image);
    }

    public static Graphics forBitmap(ArgbBitmap image) {
        return fromImage(image);
    }

    public static Graphics create(ArgbBitmap image) {
        return fromImage(image);
    }

    /**
     * 0 draws fast without smoothing; any other quality smooths edges.
     */
    public void setQuality(int quality) {
        antiAlias = quality != 0;
    }

    /**
     * Clears the whole surface to the colour.
     */
    public void setBackground(ArgbColor color) {
        canvas.drawColor(color.getArgb(), PorterDuff.Mode.SRC);
    }

    public void scale(float sx, float sy) {
        canvas.scale(sx, sy);
    }

    private Paint paint() {
        Paint p = new Paint();
        p.setAntiAlias(antiAlias);
        return p;
    }

    public void fill(Shape brush, Rect rect) {
        Paint p = paint();
        brush.applyTo(p);
        p.setStyle(Paint.Style.FILL);
        canvas.drawRect(rect.getLeft(), rect.getTop(), rect.getRight(), rect.getBottom(), p);
    }

    /**
     * The width and height the text takes in one line in the font.
     */
    public SizeF measureString(String text, PlotStyle font) {
        Paint p = paint();
        font.applyTo(p);
        Paint.FontMetrics m = p.getFontMetrics();
        return new SizeF(p.measureText(text), m.descent - m.ascent + m.leading);
    }

    /**
     * The size the text takes when its lines are broken to fit the width of the box.
     */
    public SizeF measureText(String text, PlotStyle font, SizeF box) {
        Paint p = paint();
        font.applyTo(p);
        Paint.FontMetrics m = p.getFontMetrics();
        float lineHeight = m.descent - m.ascent + m.leading;
        float maxWidth = box.getWidth() > 0 ? box.getWidth() : Float.MAX_VALUE;
        float widest = 0;
        int lines = 0;
        for (String para : text.split("\n", -1)) {
            int start = 0;
            do {
                int n = para.length() == 0 ? 0 : Math.max(1, p.breakText(para, start, para.length(), true, maxWidth, null));
                widest = Math.max(widest, p.measureText(para, start, start + n));
                start += n;
                lines++;
            } while (start < para.length());
        }
        return new SizeF(widest, lines * lineHeight);
    }

    public void dispose() {
    }

    public void release() {
        dispose();
    }

    /** The android canvas this surface draws on. */
    public Canvas getCanvas() {
        return canvas;
    }

    /** Draws the whole image unscaled with its top-left corner at (x, y). */
    public void drawImage(ArgbBitmap image, int x, int y) {
        canvas.drawBitmap(image.getNativeImage().getBitmap(), x, y, paint());
    }

    /**
     * Draws the source part of the image scaled into the destination rectangle. The unit is the
     * one both rectangles are given in (2: pixels).
     */
    public void drawImage(ArgbBitmap image, Rect destination, Rect source, int unit) {
        android.graphics.Rect from = new android.graphics.Rect(Math.round(source.getLeft()), Math.round(source.getTop()), Math.round(source.getRight()), Math.round(source.getBottom()));
        android.graphics.RectF to = new android.graphics.RectF(destination.getLeft(), destination.getTop(), destination.getRight(), destination.getBottom());
        Paint p = paint();
        p.setFilterBitmap(antiAlias);
        canvas.drawBitmap(image.getNativeImage().getBitmap(), from, to, p);
    }

    /** Draws the picture unscaled at the rectangle's corner. */
    public void drawImage(ImageWriter image, IntRect destination) {
        drawImage(new ArgbBitmap(image.getBitmap()), destination.getX(), destination.getY());
    }

    public void drawImageScaled(ImageWriter image, Rect destination, Rect source, int unit) {
        drawImage(new ArgbBitmap(image.getBitmap()), destination, source, unit);
    }
}
