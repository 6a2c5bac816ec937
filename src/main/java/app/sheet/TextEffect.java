package app.sheet;

import geom2.DrawingPen;
import geom2.ColorFill;
import geom2.IntPoint;
import geom2.PaintState;
import geom2.Shape;
import geom2.ShapeData;

/**
 * Word-art text: the glyph outlines of a string (Path.layoutText) filled with a brush and outlined
 * with a pen of the border colour and width, over a shadow cast at an offset when the shadow is on.
 * draw paints it (canHandle); measure gives the width and height it takes (canHandleWithBounds),
 * the outlines' extent widened by the border and the shadow's offset.
 */
class TextEffect implements ShapeValidator {
    private Shape fill;
    private ArgbColor borderColor;
    private int borderWidth;
    private boolean shadowEnabled;
    private ArgbColor shadowColor;
    // The width of the pen the shadow's outlines are spread with; 0 leaves it unspread.
    private int shadowDistance;
    private IntPoint shadowOffset;

    TextEffect() {
        resetShadow();
    }

    void setBorder(Shape fill, ArgbColor color, int width) {
        this.fill = fill;
        this.borderColor = color;
        this.borderWidth = width;
    }

    // The brush resolved for the text's own bounds, once they are measured.
    void setTextBorder(Shape fill, ArgbColor color, int width) {
        setBorder(fill, color, width);
    }

    void setShadowEnabled(boolean enabled) {
        this.shadowEnabled = enabled;
    }

    void resetShadow() {
        shadowColor = ArgbColor.empty();
        shadowDistance = 0;
        shadowOffset = new IntPoint(0, 0);
    }

    void setShadow(ArgbColor color, int distance, IntPoint offset) {
        shadowColor = color;
        shadowDistance = distance;
        shadowOffset = offset;
    }

    boolean draw(RenderContext canvas, ShapeData family, int style, int size, String text, IntPoint origin, PaintState state) {
        return canHandle(canvas, family, style, size, text, origin, state);
    }

    boolean measure(RenderContext canvas, ShapeData family, int style, int size, String text, IntPoint origin, PaintState state, float[] widths, float[] heights) {
        return canHandleWithBounds(canvas, family, style, size, text, origin, state, widths, heights);
    }

    @Override
    public boolean canHandle(RenderContext canvas, ShapeData family, int style, int size, String text, IntPoint origin, PaintState state) {
        if (shadowEnabled) {
            ShapePath shadow = new ShapePath();
            shadow.layoutText(text, family, style, size, new IntPoint(origin.getX() + shadowOffset.getX(), origin.getY() + shadowOffset.getY()), state);
            canvas.fillPath(new ColorFill(shadowColor), shadow);
            if (shadowDistance > 0) {
                canvas.drawPath(new DrawingPen(shadowColor, shadowDistance), shadow);
            }
        }
        ShapePath path = new ShapePath();
        path.layoutText(text, family, style, size, origin, state);
        canvas.fillPath(fill == null ? new ColorFill(ArgbColor.empty()) : fill, path);
        if (borderWidth > 0) {
            canvas.drawPath(new DrawingPen(borderColor, borderWidth), path);
        }
        return true;
    }

    @Override
    public boolean canHandleWithBounds(RenderContext canvas, ShapeData family, int style, int size, String text, IntPoint origin, PaintState state, float[] widths, float[] heights) {
        ShapePath path = new ShapePath();
        path.layoutText(text, family, style, size, origin, state);
        if (!ScaleUtil.computeBoundsScale(canvas, path, widths, heights)) {
            return false;
        }
        int spreadX = borderWidth + (shadowEnabled ? Math.abs(shadowOffset.getX()) + shadowDistance : 0);
        int spreadY = borderWidth + (shadowEnabled ? Math.abs(shadowOffset.getY()) + shadowDistance : 0);
        float[] dx = { 0 };
        float[] dy = { 0 };
        if (!ScaleUtil.computeUnitScale(canvas, spreadX, spreadY, dx, dy)) {
            return false;
        }
        widths[0] += dx[0];
        heights[0] += dy[0];
        return true;
    }
}
