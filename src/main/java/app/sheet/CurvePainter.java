/*
 * Draws a shape whose outline comes from one fixed path definition, which ShapeFormulaSet builds
 * over the element's frame. drawElement builds the paths and works out the frame origin the same
 * way buildCurve does. It resolves a fill for a path bounded by the frame and a stroke from the
 * element's sizing. It then clips the canvas to each path unless the sizing reports none, draws
 * the label and clears the clip.
 */
package app.sheet;

import geom2.Rect;
import geom2.Path;

import geom2.Bounds;
import geom2.DrawingPen;

class CurvePainter extends DrawnShape
{

    CurvePainter(RenderContext renderer, float left, float top, ShapeModel node)
        throws Exception
    {
        super(renderer, left, top, node);
    }

    @Override
    void drawElement()
        throws Exception
    {
        Path sceneSegments[] = buildCurve();
        int baseLength = sceneSegments.length;
        if(baseLength > 0)
        {
            canvas.reset();
            canvas.setFlag(4, true);
            float fleft;
            float ftop;
            // Nested or in-chart shapes use the position passed to the constructor; other shapes
            // use the negated element offset as the origin.
            if(element.nested || element.inChart)
            {
                fleft = initialLeft;
                ftop = initialTop;
            } else
            {
                fleft = -element.getOffset().getX();
                ftop = -element.getOffset().getY();
            }
            float gwidth = element.getRect().getWidth();
            float gheight = element.getRect().getHeight();
            Rect scene = new Bounds(fleft, ftop, gwidth, gheight);
            Path path1 = new Path();
            path1.setBounds(scene);
            ShapeTextRenderer2.resolveFillForPath(element.getCellFormat(), path1);
            DrawingPen shapeBounds = ShapeTextRenderer2.createStrokeStyle(element.getSizing());
            // The sizing check sits inside the loop. With no sizing, no path is clipped, but the
            // label is still drawn.
            for(int i = 0; i < baseLength; i++)
                if(!element.getSizing().isNone())
                    canvas.clipPath(shapeBounds, sceneSegments[i]);

            super.drawLabel();
            // Clearing the clip after the label keeps later drawing on the shared canvas from
            // being cut to this shape.
            canvas.setClip(null);
        }
    }

    Path[] buildCurve()
    {
        ShapeFormulaSet set = new ShapeFormulaSet(new GeometryGuide[0], new ShapeVertex[0], null, null, new ShapePath[] {
            new ShapePath(new byte[] {
                1, 2, 2
            }, new long[] {
                -27273042329608L, -27273042329609L, -27273042329610L, -27273042329609L, -27273042329610L, -27273042329611L
            }, 0L, 0L, (byte)0, true, true)
        }, new LongPair(-27273042329608L, -27273042329609L), new LongPair(-27273042329610L, -27273042329611L));
        set.setSource(0);
        float fleft;
        float ftop;
        if(element.nested || element.inChart)
        {
            fleft = initialLeft;
            ftop = initialTop;
        } else
        {
            fleft = -element.getOffset().getX();
            ftop = -element.getOffset().getY();
        }
        float width = element.getRect().getWidth();
        float height = element.getRect().getHeight();
        Rect scene = new Bounds(fleft, ftop, width, height);
        // The returned array may be empty. In that case drawElement skips the canvas reset,
        // clipping and label entirely.
        return set.buildPaths(scene.getLeft(), scene.getTop(), scene.getWidth(), scene.getHeight());
    }
}
