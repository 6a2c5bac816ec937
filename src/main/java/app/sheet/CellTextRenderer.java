/*
 * Draws a shape's label text: createPath returns an empty path sized to the bounds, and drawShape
 * computes the rectangle passed to drawLabelText.
 */
package app.sheet;
import geom2.Rect;
import geom2.Path;

class CellTextRenderer extends DrawnShape
{
    CellTextRenderer(RenderContext canvas, float x, float y, ShapeModel element) throws Exception
    {
        super(canvas, x, y, element);
    }

    @Override
    Path createPath(Rect bounds)
    {
        Path path = new Path();
        path.setBounds(bounds);
        return path;
    }

    @Override
    void drawShape() throws Exception
    {
        Rect bounds = (
            this.element.getRect().copy()
        );
        // Pulls each edge in by half the line width when an outline is set.
        if (!element.getSizing().isNone())
        {
            bounds.inflate(
                - (element.getSizing().getLineWidth() / 2),
                - (element.getSizing().getLineWidth() / 2)
            );
        }
        // A quarter-turned element gets a box whose width and height are swapped and which is
        // shifted by half their difference. Example: width 100 and height 40 move left by +30 and
        // top by -30, and the box becomes 40 wide and 100 tall.
        if (element.isQuarterTurned())
        {
            if (bounds.getWidth() > bounds.getHeight())
            {
                bounds.setLeft(bounds.getLeft()
                    + (bounds.getWidth() - bounds.getHeight()) / 2);
                bounds.setTop(bounds.getTop()
                    - ((bounds.getWidth() - bounds.getHeight()) / 2));    
            }
            else
            {
                bounds.setLeft(bounds.getLeft()
                    - (bounds.getHeight() - bounds.getWidth()) / 2);
                bounds.setTop(bounds.getTop()
                    + (bounds.getHeight() - bounds.getWidth()) / 2);
            }
            float rhs = bounds.getWidth();
            bounds.setWidth(bounds.getHeight());
            bounds.setHeight(rhs);
        }
        drawLabelText(bounds);
    }
}
