/*
 * Lays out a chart label's text runs and can draw them. Both layout and render call place. place
 * gets its lines from splitLines, measures each piece, stacks the lines from top to bottom and
 * sets each piece's position. layout keeps only the returned block rectangle, while render draws
 * every placed piece. Pieces are rebuilt on every call, so no layout is kept between calls.
 */
package app.sheet;

import geom2.ColorFill;
import geom2.PaintState;
import geom2.PlotStyle;
import geom2.Rect;
import geom2.SizeF;
import java.util.ArrayList;

/**
 * A chart label's rich text: its runs flow along a line, a line feed inside a run starts the next
 * line. The block is placed in the bounds by the alignment (width: horizontal, height: vertical;
 * 0 near, 1 centre, 2 far). Text that needs shaping keeps each line in one piece, drawn in the
 * first run's font and colour, so joined scripts are not cut at run edges.
 */
class RotatedTextBox {

    private Rect bounds;
    private Dimensions align;
    private ItemProvider runs;
    private PlotStyle font;
    private boolean shaping;

    /**
     * One drawable stretch of text. splitLines fills in its text, style and color, and place later
     * sets its size and position.
     */
    private static class Piece {
        String text;
        PlotStyle style;
        ArgbColor color;
        SizeF size;
        float x;
        float y;
    }

    RotatedTextBox(Rect bounds, Dimensions align, ItemProvider runs, PlotStyle font, boolean shaping) {
        this.bounds = bounds;
        this.align = align;
        this.runs = runs;
        this.font = font;
        this.shaping = shaping;
    }

    /** The rectangle the text takes inside the bounds; at most lineLimit lines (0 or less: all). */
    Rect layout(RenderContext gfx, int lineLimit) {
        ArrayList pieces = new ArrayList();
        return place(gfx, lineLimit, pieces);
    }

    void render(RenderContext gfx, int lineLimit) {
        ArrayList pieces = new ArrayList();
        place(gfx, lineLimit, pieces);
        PaintState state = new PaintState(PaintState.getDefault());
        for (int i = 0; i < pieces.size(); i++) {
            Piece p = (Piece) pieces.get(i);
            Rect r = new Rect(p.x, p.y, p.size.getWidth(), p.size.getHeight());
            gfx.drawStyledText(p.text, p.style, new ColorFill(p.color), r, state);
        }
    }

    private ArrayList splitLines() {
        ArrayList lines = new ArrayList();
        ArrayList line = new ArrayList();
        lines.add(line);
        // Stops at the first null fragment. With no runs, the result is a single empty line.
        for (int i = 0; runs != null && runs.fragmentAt(i) != null; i++) {
            TextFragment run = runs.fragmentAt(i);
            PlotStyle style = font;
            // A run that is not a TextFragmentNode, or one whose style or color is null, falls
            // back to the box font and black.
            ArgbColor color = ArgbColor.black();
            if (run instanceof TextFragmentNode) {
                TextFragmentNode node = (TextFragmentNode) run;
                if (node.getStyle() != null) style = node.getStyle();
                if (node.getColor() != null) color = node.getColor();
            }
            String text = run.getText() == null ? "" : run.getText();
            // The limit of -1 keeps trailing empty parts, so "a\n" splits into "a" and "", and the
            // line feed still opens a new line.
            String[] parts = text.split("\r\n|\n|\r", -1);
            for (int k = 0; k < parts.length; k++) {
                if (k > 0) {
                    line = new ArrayList();
                    lines.add(line);
                }
                // An empty part adds no piece, but its line stays in the list, so blank lines are
                // still counted.
                if (parts[k].length() == 0) continue;
                // With shaping, all later text on the line is appended to the first piece and
                // takes that piece's style and colour.
                if (shaping && !line.isEmpty()) {
                    Piece last = (Piece) line.get(line.size() - 1);
                    last.text += parts[k];
                    continue;
                }
                Piece p = new Piece();
                p.text = parts[k];
                p.style = style;
                p.color = color;
                line.add(p);
            }
        }
        return lines;
    }

    private Rect place(RenderContext gfx, int lineLimit, ArrayList out) {
        ArrayList lines = splitLines();
        // Extra lines are dropped before measuring, so the block size counts only the kept lines.
        if (lineLimit > 0 && lines.size() > lineLimit) {
            lines = new ArrayList(lines.subList(0, lineLimit));
        }
        PaintState state = new PaintState(PaintState.getDefault());
        float[] widths = new float[lines.size()];
        float[] heights = new float[lines.size()];
        float blockWidth = 0;
        float blockHeight = 0;
        for (int i = 0; i < lines.size(); i++) {
            ArrayList line = (ArrayList) lines.get(i);
            float w = 0;
            float h = 0;
            for (int k = 0; k < line.size(); k++) {
                Piece p = (Piece) line.get(k);
                p.size = gfx.measureText(p.text, p.style, Integer.MAX_VALUE, state);
                w += p.size.getWidth();
                h = java.lang.Math.max(h, p.size.getHeight());
            }
            // An empty line takes the height of "a" in the box font, so a blank line still takes
            // vertical space.
            if (line.isEmpty()) {
                h = gfx.measureText("a", font, Integer.MAX_VALUE, state).getHeight();
            }
            widths[i] = w;
            heights[i] = h;
            blockWidth = java.lang.Math.max(blockWidth, w);
            blockHeight += h;
        }
        // For example, bounds 100 high holding a 40-high block with vertical code 1 give top =
        // bounds.y + 30.
        float top = bounds.getY() + offset(align.getVerticalAlign(), bounds.getHeight() - blockHeight);
        float left = bounds.getX() + offset(align.getHorizontalAlign(), bounds.getWidth() - blockWidth);
        float y = top;
        for (int i = 0; i < lines.size(); i++) {
            ArrayList line = (ArrayList) lines.get(i);
            // Each line is aligned on its own width. The returned rectangle's left edge uses the
            // widest line, so a shorter centred line starts to the right of it.
            float x = bounds.getX() + offset(align.getHorizontalAlign(), bounds.getWidth() - widths[i]);
            for (int k = 0; k < line.size(); k++) {
                Piece p = (Piece) line.get(k);
                p.x = x;
                // Pieces sit on the line's bottom edge. A 10-high piece in a 14-high line is
                // placed at y + 4.
                p.y = y + (heights[i] - p.size.getHeight());
                x += p.size.getWidth();
                out.add(p);
            }
            y += heights[i];
        }
        return new Rect(left, top, blockWidth, blockHeight);
    }

    /** Where a part starts in the room left over: near 0, centre half, far all of it. */
    private static float offset(int code, float room) {
        if (code == 1) return room / 2f;
        if (code == 2) return room;
        return 0f;
    }
}
