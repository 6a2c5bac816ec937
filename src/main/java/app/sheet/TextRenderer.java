package app.sheet;

import geom2.ColorFill;
import geom2.PaintState;
import geom2.PlotStyle;
import geom2.Rect;
import geom2.SizeF;
import geom2.Table;

/**
 * Measures and draws a chart label's plain text. The rotation is the file's: 255 stacks the
 * letters vertically. Alignments are layout codes (0 near, 1 centre, 2 far); the flags are the
 * layout's own (1 right to left, 2 vertical).
 */
final class TextRenderer {

    private TextRenderer() {
    }

    /** The size the text takes when laid out in bounds, rounded up to whole units. */
    static Table layoutText(RenderContext gfx, String text, int rotation, PlotStyle font, SizeF bounds, int hAlign,
            int vAlign, int flags) {
        PaintState state = createState(rotation, hAlign, vAlign, flags);
        int maxWidth = bounds == null || bounds.getWidth() <= 0 ? Integer.MAX_VALUE : (int) bounds.getWidth();
        SizeF size = gfx.measureText(text, font, maxWidth, state);
        return new Table((int) java.lang.Math.ceil(size.getWidth()), (int) java.lang.Math.ceil(size.getHeight()));
    }

    /** Draws the text in rect with the colour fill; a non-zero align overrides the horizontal alignment. */
    static void drawText(RenderContext gfx, Rect rect, String text, int rotation, PlotStyle font, ArgbColor fill,
            int hAlign, int vAlign, int flags, int align) {
        PaintState state = createState(rotation, align != 0 ? align : hAlign, vAlign, flags);
        gfx.drawStyledText(text, font, new ColorFill(fill), rect, state);
    }

    /** A label alignment as a layout alignment code: 0 near, 1 centre, 2 far. */
    static int scaleFontSize(int align) {
        return java.lang.Math.max(0, java.lang.Math.min(2, align));
    }

    private static PaintState createState(int rotation, int hAlign, int vAlign, int flags) {
        PaintState state = new PaintState(PaintState.getDefault());
        int f = state.getFlags() | flags;
        if (rotation == 255) {
            f |= 2;
        }
        state.setFlags(f);
        state.setHorizontalAlignment(scaleFontSize(hAlign));
        state.setVerticalAlignment(scaleFontSize(vAlign));
        return state;
    }
}
