/*
 * Draws a cell shape whose outline comes from formula-driven geometry, then writes its text in a
 * smaller inner box. The constructor may set a mirroring matrix on the canvas, chosen by variant.
 * drawElement builds the paths from two adjustment values and fixed vertex and range tables, fills
 * and strokes them, then calls drawShape for the text and clears the clip.
 */
package app.sheet;
import geom2.Bounds;
import geom2.AffineMatrix;
import geom2.Path;
import geom2.Shape;

import geom2.DrawingPen;

class RotatedCellRenderer extends DrawnShape
{
    RotatedCellRenderer(RenderContext canvas, float x, float y, ShapeModel element) throws Exception
    {
        super(canvas, x, y, element);
        // Each mirror is translated by the element's height or width, so the mirrored shape stays
        // in the same box; other variants leave the canvas untouched. Example: variant 3 on a 100
        // by 50 box sends (10, 5) to (90, 45).
        switch (this.element.getVariant())
        {
        case 2:
            // flip y
            AffineMatrix matrix = new AffineMatrix(1, 0, 0, -1, 
                0, this.element.getBounds().getHeight()
            );
            this.canvas.reset();
            this.canvas.setStroke(matrix);
            break;
        case 3:
            // flip y and x
            matrix = new AffineMatrix(-1, 0, 0, -1,
                this.element.getBounds().getWidth(), this.element.getBounds().getHeight()
            );
            this.canvas.reset();
            this.canvas.setStroke(matrix);
            break;
        case 4:
            // flip x
            matrix = new AffineMatrix(-1, 0, 0, 1, 
                this.element.getBounds().getWidth(), 0
            );
            this.canvas.reset();
            this.canvas.setStroke(matrix);
            break;
        }
    }

    @Override
    void drawElement() throws Exception
    {
        // get shape path
        ShapeAdjustValueList adjustments = element.getAdjustValues();
        // Defaults used when the element has no adjustment values; a single value replaces only
        // adj1, and adj2 keeps 62500.
        long adj1 = -20833;
        long adj2 = 62500;
        if (adjustments != null
            && adjustments.items.size() > 0)
        {
            adj1 = MathUtil.toLong(adjustments.items.get(0));
            adj2 = adjustments.items.size() > 1 ? MathUtil.toLong(adjustments.items.get(1)) : adj2;
        }
        // The two guides carry adj1 and adj2. The vertex table, the range table and the two point
        // pairs are passed as fixed data, and the path-segment and path arrays are empty.
        // buildPaths later evaluates all of it against the shape bounds.
        ShapeFormulaSet formulas = new ShapeFormulaSet(
            new GeometryGuide[] {
                new GeometryGuide("", adj1),
                new GeometryGuide("", adj2),
            },
            new ShapeVertex[] {
                new ShapeVertex("dxPos", (byte)0, -27273042329602L, 27273042316901L, 100000L, false),
                new ShapeVertex("dyPos", (byte)0, -27273042329602L - 1, 27273042316901L + 1, 100000L, false),
                new ShapeVertex("xPos", (byte)1, -27273042329602L - 4, -27273042329602L - 10, 0L, false),
                new ShapeVertex("yPos", (byte)1, -27273042329602L - 5, -27273042329602L - 11, 0L, false),
                new ShapeVertex("", (byte)6, -27273042329602L - 53, -27273042329602L - 10, -27273042329602L - 11, false),
                new ShapeVertex("", (byte)12, -27273042329602L - 54, -27273042329602L - 10, -27273042329602L - 11, false),
                new ShapeVertex("", (byte)6, -27273042329602L - 54, -27273042329602L - 14, -27273042329602L - 15, false),
                new ShapeVertex("", (byte)12, -27273042329602L - 53, -27273042329602L - 14, -27273042329602L - 15, false),
                new ShapeVertex("", (byte)1, -27273042329602L - 4, -27273042329602L - 16, 0L, false),
                new ShapeVertex("", (byte)1, -27273042329602L - 5, -27273042329602L - 17, 0L, false),
                new ShapeVertex("", (byte)1, -27273042329602L - 18, 0L, -27273042329602L - 12, false),
                new ShapeVertex("", (byte)1, -27273042329602L - 19, 0L, -27273042329602L - 13, false),
                new ShapeVertex("", (byte)10, -27273042329602L - 20, -27273042329602L - 21, 0L, false),
                new ShapeVertex("", (byte)0, -27273042329602L - 2, 6600L, 21600L, false),
                new ShapeVertex("", (byte)1, -27273042329602L - 22, 0L, -27273042329602L - 23, false),
                new ShapeVertex("", (byte)0, -27273042329602L - 24, 1L, 3L, false),
                new ShapeVertex("", (byte)0, -27273042329602L - 2, 1800L, 21600L, false),
                new ShapeVertex("", (byte)1, -27273042329602L - 25, -27273042329602L - 26, 0L, false),
                new ShapeVertex("", (byte)0, -27273042329602L - 27, -27273042329602L - 20, -27273042329602L - 22, false),
                new ShapeVertex("", (byte)0, -27273042329602L - 27, -27273042329602L - 21, -27273042329602L - 22, false),
                new ShapeVertex("", (byte)1, -27273042329602L - 28, -27273042329602L - 12, 0L, false),
                new ShapeVertex("", (byte)1, -27273042329602L - 29, -27273042329602L - 13, 0L, false),
                new ShapeVertex("", (byte)0, -27273042329602L - 2, 4800L, 21600L, false),
                new ShapeVertex("", (byte)0, -27273042329602L - 25, 2L, 1L, false),
                new ShapeVertex("", (byte)1, -27273042329602L - 32, -27273042329602L - 33, 0L, false),
                new ShapeVertex("", (byte)0, -27273042329602L - 34, -27273042329602L - 20, -27273042329602L - 22, false),
                new ShapeVertex("", (byte)0, -27273042329602L - 34, -27273042329602L - 21, -27273042329602L - 22, false),
                new ShapeVertex("", (byte)1, -27273042329602L - 35, -27273042329602L - 12, 0L, false),
                new ShapeVertex("", (byte)1, -27273042329602L - 36, -27273042329602L - 13, 0L, false),
                new ShapeVertex("", (byte)0, -27273042329602L - 2, 1200L, 21600L, false),
                new ShapeVertex("", (byte)0, -27273042329602L - 2, 600L, 21600L, false),
                new ShapeVertex("", (byte)1, -27273042329602L - 12, -27273042329602L - 40, 0L, false),
                new ShapeVertex("", (byte)1, -27273042329602L - 30, -27273042329602L - 39, 0L, false),
                new ShapeVertex("", (byte)1, -27273042329602L - 37, -27273042329602L - 26, 0L, false),
                new ShapeVertex("", (byte)0, -27273042329602L, 2977L, 21600L, false),
                new ShapeVertex("", (byte)0, -27273042329602L - 1, 3262L, 21600L, false),
                new ShapeVertex("", (byte)0, -27273042329602L, 17087L, 21600L, false),
                new ShapeVertex("", (byte)0, -27273042329602L - 1, 17337L, 21600L, false),
                new ShapeVertex("", (byte)0, -27273042329602L, 67L, 21600L, false),
                new ShapeVertex("", (byte)0, -27273042329602L - 1, 21577L, 21600L, false),
                new ShapeVertex("", (byte)0, -27273042329602L, 21582L, 21600L, false),
                new ShapeVertex("", (byte)0, -27273042329602L - 1, 1235L, 21600L, false),
                new ShapeVertex("pang", (byte)5, -27273042329602L - 10, -27273042329602L - 11, 0L, false),
                new ShapeVertex("", (byte)0, -27273042329602L - 1, 1L, 2L, true),
                new ShapeVertex("", (byte)0, -27273042329602L, 1L, 2L, true),
                new ShapeVertex("", (byte)0, -27273042329602L + 1, 1L, 2L, true),
                new ShapeVertex("", (byte)0, -27273042329602L + 1, 1L, 4L, true),
                new ShapeVertex("", (byte)0, -27273042329602L + 1, 3L, 4L, true),
            },
            new ScheduledRange[] {
                new ScheduledRange(-27273042329602L - 48, -27273042329602L - 5, -27273042329602L - 55),
                new ScheduledRange(-27273042329602L - 4, -27273042329602L - 49, -27273042329602L - 56),
                new ScheduledRange(-27273042329602L - 50, -27273042329602L - 5, 0L),
                new ScheduledRange(-27273042329602L - 4, -27273042329602L - 51, -27273042329602L - 57),
                new ScheduledRange(-27273042329602L - 12, -27273042329602L - 13, -27273042329602L - 52),
            },
            new PathSegment[] {
            },
            new ShapePath[] {
            },
            new LongPair(-27273042329602L - 44, -27273042329602L - 45),
            new LongPair(-27273042329602L - 46, -27273042329602L - 47)
        );
        formulas.setSource(0);

        // initialize shape metrics
        float left = this.initialLeft;
        // The geometry is evaluated at the initial drawing position, using the size of the element
        // rectangle.
        float top = this.initialTop;
        float width = element.getRect().getWidth();
        float height = element.getRect().getHeight();
        Bounds shapeBounds
            = new Bounds(left, top, width, height);
        canvas.getCanvasInfo();
        this.canvas.setFlag(4, true);
        // One stroke style, built from the sizing, is reused for every outline path.
        DrawingPen shapeCanvas
        = ShapeTextRenderer2.createStrokeStyle(element.getSizing());
        Path[] paths = formulas.buildPaths(shapeBounds.getLeft(), shapeBounds.getTop(),
            shapeBounds.getWidth(), shapeBounds.getHeight()
        );
        int len = paths.length;
        // With no paths, nothing is filled, stroked or written, and the clip is not reset.
        if (len == 0) return;
        
        // fill shape
        for (int i = 0; i < len - 1; i++)
        {
            // Every path except the last is filled, and none is when the cell format is the
            // default; a single path is therefore never filled.
            if (element.getCellFormat().isDefault()) continue;
            Shape shapeFill = ShapeTextRenderer2.resolveFillForPath(
                element.getCellFormat(), paths[i]
            );
            canvas.drawFrame(shapeFill, paths[i]);
        }
        
        // draw outline
        for (int i = 0; i < len; i++)
        {
            // Each path goes to clipPath with the stroke style unless the sizing is none.
            if (element.getSizing().isNone()) continue;
            canvas.clipPath(shapeCanvas, paths[i]);
        }
        // Text is drawn after the fill and outline so it lies above them; the clip is cleared only
        // afterwards.
        drawShape();
        canvas.setClip(null);
    }

    /**
     * Computes an inner text box from the element rectangle, adjusts it for outline, alignment and
     * offset, and hands it to drawTextBox.
     */
    @Override
    void drawShape() throws Exception
    {
        // create text bounds
        Bounds textBounds = new Bounds(
            element.getRect().getLeft() + 0.16f * element.getRect().getWidth(),
            element.getRect().getTop()  + 0.23f * element.getRect().getHeight(),
            0.6f * element.getRect().getWidth(),
            0.6f * element.getRect().getHeight()
        );
        // Pulls each edge in by half the outline width when an outline is set.
        if (!element.getSizing().isNone())
        {
            textBounds.inflate(
                - (element.getSizing().getLineWidth() / 2),
                - (element.getSizing().getLineWidth() / 2)
            );
        }
        // Horizontal alignments 7 and 9 move the left edge right by the corner size, and 0 and 8
        // narrow the width by it; other values leave the box alone.
        float cornerSize = ShapeTextRenderer2.getQuarterSize(
            element.getPlotStyle()
        );
        if (element.getHAlign() == 7
            || element.getHAlign() == 9)
        {
            textBounds.setLeft(textBounds.getLeft() + cornerSize);
        }
        else if (element.getHAlign() == 0
            || element.getHAlign() == 8)
        {
            textBounds.setWidth(textBounds.getWidth() - cornerSize);
        }
        // The element's offset is applied last, after the shrinking and alignment.
        textBounds.setLeft(textBounds.getLeft() + element.getOffset().getX());
        textBounds.setTop(textBounds.getTop() + element.getOffset().getY());
        
        String text = element.text();
        // A text made of exactly one newline draws nothing.
        if (text.equals("\n")) return;
        ShapeTextRenderer2.drawTextBox(
            this.canvas,
            element,
            textBounds,
            element.text(), element.getTextDirection(),
            element.getPlotStyle(), element.getColor(),
            element.getHAlign(), element.getVAlign(), element.getTextSpacing()
        );
    }
}
