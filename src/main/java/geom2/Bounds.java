package geom2;

import android.graphics.Paint;

import docx.render.Typeface;

/**
 * A float rectangle under the name most drawing code gives its box, plus the static helpers that
 * take the bounding box of a path. It is a Rect, so it can be handed wherever a Rect is taken.
 */
public class Bounds extends Rect {

    public Bounds() {
    }

    public Bounds(float x, float y, float width, float height) {
        super(x, y, width, height);
    }

    public Bounds(FloatPoint origin, SizeF size) {
        super(origin, size);
    }

    public static Bounds empty() {
        return new Bounds();
    }

    public static Bounds create() {
        return new Bounds();
    }

    public static Bounds fromRect(Rect r) {
        return new Bounds(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    public static Bounds fromIntRect(IntRect r) {
        return new Bounds(r.getXPos(), r.getYPos(), r.getWidth(), r.getHeight());
    }

    public static Bounds fromRect(IntRect r) {
        return fromIntRect(r);
    }

    /**
     * The smallest box holding every point of the path, curve control points included.
     */
    public static Bounds boundsOf(Path path) {
        return fromRect(path.getBounds());
    }

    public static Bounds of(Path path) {
        return boundsOf(path);
    }

    public static Bounds fromPath(Path path) {
        return boundsOf(path);
    }

    public static Bounds getBounds(Path path) {
        return boundsOf(path);
    }

    public static Bounds computeBounds(Path path) {
        return boundsOf(path);
    }

    public static Bounds compute(Path path) {
        return boundsOf(path);
    }

    /**
     * The width of the text drawn with the paint's size in the face (or, without one, the family in
     * the bold and italic of the style flags), letterSpacing added between characters.
     */
    public static float measure(Paint paint, Typeface face, String text, String family, float letterSpacing, int styleFlags) {
        Paint p = new Paint(paint);
        p.setTypeface(face != null ? face.getFace() : android.graphics.Typeface.create(family, styleFlags & 3));
        float w = p.measureText(text);
        if (text.length() > 1) {
            w += letterSpacing * (text.length() - 1);
        }
        return w;
    }

    @Override
    public Bounds copy() {
        return new Bounds(getX(), getY(), getWidth(), getHeight());
    }

    /**
     * The face of the family in the style's bold (1) and italic (2) bits.
     */
    public static Typeface findFont(String family, int style) {
        return new Typeface(android.graphics.Typeface.create(family, style & 3));
    }

    /**
     * The advance of the character in the face at the size (given already scaled when scaled is
     * set), in the size's unit.
     */
    public static double charWidth(char c, Typeface face, float size, boolean scaled) {
        return stringWidth(String.valueOf(c), face, size, scaled);
    }

    /**
     * The advance of the string in the face at the size (given already scaled when scaled is set),
     * in the size's unit. A null face measures in the default face.
     */
    public static double stringWidth(String text, Typeface face, float size, boolean scaled) {
        Paint p = new Paint();
        p.setTextSize(size);
        if (face != null) {
            p.setTypeface(face.getFace());
        }
        return p.measureText(text);
    }

    /**
     * The pixel width and height of the raster picture in the bytes. EPS data and bytes the
     * platform cannot read throw.
     */
    public static int[] measure(boolean eps, byte[] data, int dpi) {
        if (eps) {
            throw new IllegalArgumentException("EPS pictures have no raster size.");
        }
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IllegalArgumentException("Picture size can not be read.");
        }
        return new int[] { options.outWidth, options.outHeight };
    }

    /**
     * A plain Rect with the same position and size.
     */
    public Rect toRect() {
        return new Rect(getX(), getY(), getWidth(), getHeight());
    }

    /**
     * The default character of a font at a size in points, in pixels at the screen resolution:
     * {the height of a line of its text, the width of the digit 0}. A workbook takes its standard
     * row height and its column-width unit from them.
     */
    public static int[] measureDefaultChar(String family, double size, int style) {
        Paint p = new Paint();
        p.setTypeface(android.graphics.Typeface.create(family, style & 3));
        p.setTextSize((float) (size * gfx.ScreenInfo.dpi() / 72.0));
        Paint.FontMetrics m = p.getFontMetrics();
        int height = (int) Math.ceil(m.descent - m.ascent);
        int width = Math.round(p.measureText("0"));
        return new int[] { height, width };
    }
}
