/*
 * Draws a six-sided outline and fits label text inside it. Its left and right points sit at
 * mid-height, and its top and bottom edges are shortened by a corner inset. cornerInset derives
 * that inset from the first adjust value or from a 20% default. createPath builds the outline from
 * the inset and caches the rectangle between the slanted corners. insetTextBounds either returns
 * that cache (shape code 117) or shrinks the text rect by its own formula, and drawLabel draws the
 * text into the result.
 */
package app.sheet;

import app.sheet.UnitConverter;
import geom2.FloatPoint;
import geom2.Rect;
import geom2.Path;

class HexagonShape2 extends DrawnShape
{

    /** Cached text bounds */
    private Rect cachedBounds = new Rect();

    /**
     * Creates a new hexagon shape.
     */
    HexagonShape2(RenderContext context, float zoom, float zoomLevel, ShapeModel model)
        throws Exception
    {
        super(context, zoom, zoomLevel, model);
    }
    

    private float cornerInset(Rect area)
    {
        // The default inset is 20% of the width; a first adjust value a replaces it with
        // min(width, height) * a / 100000, so 200x100 with a = 25000 gives 25. The result is
        // capped at half the width, so a = 300000 would give 300 but returns 100.
        float inset = area.getWidth() * 0.2f;
        if (element.getAdjustValues() != null && element.getAdjustValues().items.size() > 0)
        {
            float adj = Math.min(area.getWidth(), area.getHeight()) * 
                NumberConverter.toFloat(element.getAdjustValues().items.get(0)) / 100000f;

            inset = adj;
        }
        if (inset > area.getWidth() / 2)
        {
            return area.getWidth() / 2;
        }
        else
        {
            return inset;
        }
    }
    
    private Rect insetTextBounds(Rect area)
    {
        // For shape 117 the text area is the rect cached by the last createPath that built a
        // hexagon; until then it is the initial empty-constructed Rect.
        if (element.getShape() == 117)
        {
            return cachedBounds;
        }
        
        float adj = cornerInset(area);
        
        float diff = 0;
        float diffY = 0;
        
        Rect textArea = element.getRect();
        if (adj < 0.0001)
        {
            diff = textArea.getWidth() * 0.09f;
            diffY = textArea.getHeight() * 0.09f;
        }
        else
        {
            // The inset is damped against 80% of the text width: inset 25 and width 200 give limit
            // 160 and diff 25*160/185, about 21.6. The vertical inset keeps the rect's aspect, so
            // height 100 gives 10.8.
            float limit = textArea.getWidth() * 0.8f;
            diff = adj * limit / (adj + limit);
            float rel = textArea.getHeight() / textArea.getWidth();
            diffY = diff * rel;
        }

        // The given rect is changed in place and returned, shrunk by diff on each side
        // horizontally and by diffY vertically.
        area.setX(area.getX() + diff);
        area.setWidth(area.getWidth() - 2 * diff);
        
        area.setY(area.getY() + diffY);
        area.setHeight(area.getHeight() - 2 * diffY);

        return area;
    }

    @Override
    Path createPath(Rect area)
    {
        
        Path p = new Path();
        
        float adj = cornerInset(area);
        // A zero or negative inset, as a zero or negative adjust value gives, turns the outline
        // into the plain rectangle and leaves cachedBounds untouched.
        if (adj <= 0)
        {
            p.addRect(area);
            p.closePath();
            return p;
        }
                
        FloatPoint[] vert = new FloatPoint[6];

        // Vertices use the area's width and height but are placed from the inherited initialLeft
        // and initialTop, not from the area's own x and y.
        vert[0] = new FloatPoint(adj + initialLeft, initialTop);
        vert[1] = new FloatPoint(area.getWidth() - adj + initialLeft, initialTop);
        vert[2] = new FloatPoint(area.getWidth() + initialLeft, area.getHeight() / 2 + initialTop);
        vert[3] = new FloatPoint(area.getWidth() - adj + initialLeft, area.getHeight() + initialTop);
        vert[4] = new FloatPoint(adj + initialLeft, area.getHeight() + initialTop);
        vert[5] = new FloatPoint(initialLeft, area.getHeight() / 2 + initialTop);

        p.addLine(vert[0], vert[1]);
        p.addLine(vert[1], vert[2]);
        p.addLine(vert[2], vert[3]);
        p.addLine(vert[3], vert[4]);
        p.addLine(vert[4], vert[5]);
        p.addLine(vert[5], vert[0]);

        p.closePath();
        cachedBounds = new Rect(vert[0].getXCoord(), vert[0].getYCoord(), 
            vert[1].getXCoord() - vert[0].getXCoord(), vert[4].getYCoord() - vert[0].getYCoord());

        return p;
    }

    @Override
    void drawLabel() throws Exception
    {
        Rect textArea = element.getRect();
        
        Rect adj = insetTextBounds(textArea);

        super.drawLabelText(adj);
    }
}
