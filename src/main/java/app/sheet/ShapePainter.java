/*
 * Draws a shape from a fixed path definition with two guides, built over a frame at the
 * constructor's position and the element's size. drawElement builds that frame and the paths, and
 * gets a stroke from the element's sizing tied to a path bounded by the frame. It then clips the
 * canvas to each path unless the sizing is empty, draws the label and clears the clip.
 */
package app.sheet;

import geom2.Rect;
import geom2.Path;

import geom2.Bounds;
import geom2.DrawingPen;

class ShapePainter extends DrawnShape
{

    ShapePainter(RenderContext renderer, float left, float top, ShapeModel node)
        throws Exception
    {
        super(renderer, left, top, node);
    }

    /**
     * Static, so paths can be built for any frame without a painter instance.
     */
    static Path[] buildShape(ShapeModel node, Rect frame)
    {
        ShapeFormulaSet set = new ShapeFormulaSet(new GeometryGuide[0], new ShapeVertex[] {
            new ShapeVertex("wd2", (byte)0, -27273042329602L, 1L, 2L, true), new ShapeVertex("hd2", (byte)0, -27273042329603L, 1L, 2L, true)
        }, null, null, new ShapePath[] {
            new ShapePath(new byte[] {
                1, 5
            }, new long[] {
                -27273042329608L, -27273042329609L, -27273042329612L, -27273042329609L, -27273042329610L, -27273042329613L, -27273042329610L, -27273042329611L
            }, 0L, 0L, (byte)0, true, true)
        }, new LongPair(-27273042329608L, -27273042329609L), new LongPair(-27273042329610L, -27273042329611L));
        set.setSource(0);
        return set.buildPaths(frame.getLeft(), frame.getTop(), frame.getWidth(), frame.getHeight());
    }

    @Override
    void drawElement()
        throws Exception
    {
        // Unlike CurvePainter, the frame always starts at the constructor's position, whatever the
        // element's nesting or offset.
        float fleft = initialLeft;
        float ftop = initialTop;
        float fwidth = element.getRect().getWidth();
        float fheight = element.getRect().getHeight();
        Rect frame = new Bounds(fleft, ftop, fwidth, fheight);
        Path frameSegments[] = buildShape(element, frame);
        int baseLength = frameSegments.length;
        if(baseLength > 0)
        {
            canvas.reset();
            canvas.setFlag(4, true);
            Path active = new Path();
            active.setBounds(frame);
            // The frame path bounds the line's own fill (fill source 3).
            DrawingPen path3 = ShapeTextRenderer2.createStrokeStyleForPath(element.getSizing(), active);
            // The emptiness check sits inside the loop, so an empty sizing skips every clip but
            // the label is still drawn.
            for(int i = 0; i < baseLength; i++)
                if(!element.getSizing().isEmpty())
                    canvas.clipPath(path3, frameSegments[i]);

            super.drawLabel();
            // Clearing the clip keeps later drawing on the shared canvas from being cut to this
            // shape's paths.
            canvas.setClip(null);
        }
    }
}
