/*
 * Builds the outline path for a shape whose top and bottom edges are each two side-by-side arcs,
 * joined by straight vertical sides. Its label is drawn in the middle 60% of the height.
 * createPath picks the arc directions by variant, and drawLabelText narrows the rect through
 * insetRect before passing it to the base class.
 */
package app.sheet;

import geom2.Rect;

import geom2.Bounds;
import app.sheet.ShapePath;

class BraceShape extends DrawnShape
{
    BraceShape(RenderContext canvas, float x, float y,
                      ShapeModel node) throws Exception
    {
        super(canvas, x, y, node);
    }

    // Keeps the middle 60% of the height, leaving out the curled ends.
    private Rect insetRect(Rect rect)
    {
        float x = rect.getX();
        // Example: y 0 and height 100 give a label rect starting at y 20 with height 60; x and
        // width are unchanged.
        float y = rect.getY()
                + rect.getHeight() * 0.2f;
        return new Bounds(x, y, rect
                .getWidth(), rect.getHeight() * 0.6f);
    }

    @Override
    ShapePath createPath(Rect rect)
    {
        float x = rect.getX();
        float y = rect.getY();
        float width = rect.getWidth();
        float height = rect.getHeight();
        ShapePath path = new ShapePath();
        // Each arc's ellipse is half the width wide and 20% of the height tall, so its centre line
        // sits at 10% or 90% of the height, where the vertical sides begin and end. Variants 2 and
        // 4 use the opposite sweep signs to variants 1 and 3, which flips the way each arc bends.
        // Any other variant returns an empty path.
        switch (element.getVariant())
        {
            case 2:
            case 4:
                path.addArc(x, y, 0.5f * width, 0.2f * height, 180.0f,
                        180.0f);
                path.addArc(x + 0.5f * width, y, 0.5f * width, 0.2f * height,
                        180.0f, -180.0f);
                path.addLine(width + x, 0.1f * height + y, width + x,
                        0.9f * height + y);
                path.addArc(x + 0.5f * width, y + 0.8f * height,
                        0.5f * width, 0.2f * height, 0.0f, 180.0f);
                path.addArc(x, y + 0.8f * height, 0.5f * width, 0.2f * height, 0.0f,
                        -180.0f);
                path.addLine(x, 0.9f * height + y, x, 0.1f * height + y);
                break;
            case 1:
            case 3:
                path.addArc(x, y, 0.5f * width, 0.2f * height, 180.0f,
                        -180.0f);
                path.addArc(x + 0.5f * width, y, 0.5f * width, 0.2f * height,
                        180.0f, 180.0f);
                path.addLine(width + x, 0.1f * height + y, width + x,
                        0.9f * height + y);
                path.addArc(x + 0.5f * width, y + 0.8f * height,
                        0.5f * width, 0.2f * height, 0.0f, -180.0f);
                path.addArc(x, y + 0.8f * height, 0.5f * width, 0.2f * height, 0.0f,
                        180.0f);
                path.addLine(x, 0.9f * height + y, x, 0.1f * height + y);
                break;
        }
        return path;
    }

    @Override
    void drawLabelText(Rect rect) throws Exception
    {
        super.drawLabelText(insetRect(rect));
    }
}
