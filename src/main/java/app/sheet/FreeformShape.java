/*
 * Draws an element whose outline comes from a ShapeFormulaSet of fixed guides, vertices, segments
 * and one path, driven by three adjust values. computeShapeOutlines fills those values from the
 * element's list or from defaults, builds the set and returns its paths for the given rectangle's
 * position and size. drawElement chooses that rectangle and resolves fill and stroke. It then
 * clips the canvas with each outline when sizing is not empty, draws the label and clears the
 * clip.
 */
package app.sheet;

import geom2.Path;
import geom2.Rect;
import geom2.DrawingPen;

class FreeformShape extends DrawnShape {
    FreeformShape(RenderContext context, float x, float y, ShapeModel diagramNode) throws Exception {
        super(context, x, y, diagramNode);
    }

    static Path[] computeShapeOutlines(ShapeModel element, Rect outlineRect) {
        ShapeAdjustValueList options = element.getAdjustValues();
        // default adjust values, replaced by the element's own when it has any
        long adj3 = 75000L;
        long adj2 = -670584L;
        long adj1 = -25532L;
        // Any non-empty list is read in order as adj1, adj2 and adj3; values a shorter list
        // lacks keep their defaults.
        if (options != null && element.getAdjustValues().items.size() > 0) {
            // Example: a list of two values sets adj1 and adj2 and leaves adj3 at 75000.
            adj1 = NumberConverter.toLong(element.getAdjustValues().items.get(0));
            if (element.getAdjustValues().items.size() > 1) {
                adj2 = NumberConverter.toLong(element.getAdjustValues().items.get(1));
            }
            if (element.getAdjustValues().items.size() > 2) {
                adj3 = NumberConverter.toLong(element.getAdjustValues().items.get(2));
            }
        }

        // Every argument except the three GeometryGuide values is constant, so elements differ
        // only in their adjust values and rectangle.
        ShapeFormulaSet shapeFormulaSet =
                new ShapeFormulaSet(
                        new GeometryGuide[]{
                            new GeometryGuide("adj1", adj1),
                            new GeometryGuide("adj2", adj2),
                            new GeometryGuide("adj3", adj3),
                        },
                        new ShapeVertex[]{
                            new ShapeVertex("x1", (byte) 0, -27273042329602L, 27273042316901L, 100000L, false),
                            new ShapeVertex("x3", (byte) 0, -27273042329602L, 27273042316903L, 100000L, false),
                            new ShapeVertex("x2", (byte) 2, -27273042329612L, -27273042329613L, 2L, false),
                            new ShapeVertex("y2", (byte) 0, -27273042329603L, 27273042316902L, 100000L, false),
                            new ShapeVertex("y1", (byte) 2, -27273042329609L, -27273042329615L, 2L, false),
                            new ShapeVertex("y3", (byte) 2, -27273042329611L, -27273042329615L, 2L, false),
                        },
                        null,
                        new PathSegment[]{
                            new PathSegment(false, 27273042316901L, -2147483647L, 2147483647L, Long.MAX_VALUE,
                                    Long.MAX_VALUE, Long.MAX_VALUE, -27273042329612L, -27273042329616L),
                            new PathSegment(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316902L,
                                    -2147483647L, 2147483647L, -27273042329614L, -27273042329615L),
                            new PathSegment(false, 27273042316903L, -2147483647L, 2147483647L, Long.MAX_VALUE,
                                    Long.MAX_VALUE, Long.MAX_VALUE, -27273042329613L, -27273042329617L),
                        },
                        new ShapePath[]{
                            new ShapePath(
                                    new byte[]{1, 2, 2, 2, 2, 2},
                                    new long[]{
                                            -27273042329608L,
                                            -27273042329609L,
                                            -27273042329612L,
                                            -27273042329609L,
                                            -27273042329612L,
                                            -27273042329615L,
                                            -27273042329613L,
                                            -27273042329615L,
                                            -27273042329613L,
                                            -27273042329611L,
                                            -27273042329610L,
                                            -27273042329611L,
                                        },
                                    0L,
                                    0L,
                                    (byte) 0,
                                    true,
                                    true)
                        },
                        new LongPair(-27273042329608L, -27273042329609L),
                        new LongPair(-27273042329610L, -27273042329611L));

        // setSource(0) is called before buildPaths, which receives the rectangle's position and
        // size.
        shapeFormulaSet.setSource(0);
        return shapeFormulaSet.buildPaths(
                outlineRect.getX(), outlineRect.getY(), outlineRect.getWidth(), outlineRect.getHeight());
    }

    @Override
    void drawElement() throws Exception {
        // Nested or in-chart elements start at the stored initial position; any other element
        // starts at its negated offset, so an offset of (30, 12) gives a start of (-30, -12).
        float startX = this.initialLeft;
        float startY = this.initialTop;
        // Width and height always come from the element's rect; only the start point depends on
        // nesting.
        float width = this.element.getRect().getWidth();
        float height = this.element.getRect().getHeight();
        if (!this.element.nested && !this.element.inChart) {
            startX = -this.element.getOffset().getX();
            startY = -this.element.getOffset().getY();
        }
        Rect actualBounds = new Rect(startX, startY, width, height);

        // The same rectangle later serves as the fill bounds, so outlines and fill share one
        // frame.
        Path[] paths = computeShapeOutlines(this.element, actualBounds);
        int count = paths.length;
        // With no outlines the canvas is left as is: begin is not called and no clip is set or
        // cleared.
        if (count > 0) {
            this.canvas.begin();
            this.canvas.setFlag(4, true);
            // This path only carries the bounds for resolving the fill; the outlines go to
            // clipPath.
            Path path = new Path();
            path.setBounds(actualBounds);
            ShapeTextRenderer2.resolveFillForPath(this.element.getCellFormat(), path);
            // Built once from the sizing and reused for every outline.
            DrawingPen canvas = ShapeTextRenderer2.createStrokeStyle(this.element.getSizing());
            for (int i = 0; i < count; i++) {
                // An empty sizing skips every outline, so only the label is drawn.
                if (!this.element.getSizing().isEmpty()) {
                    this.canvas.clipPath(canvas, paths[i]);
                }
            }
            super.drawLabel();
            // Clears the clip left by clipPath so later drawing on this canvas is not limited to
            // the outlines.
            this.canvas.setClip(null);
        }
    }
}
