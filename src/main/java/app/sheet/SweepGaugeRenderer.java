/*
 * Draws a sweep gauge preset from fixed geometry tables in a 21600 by 21600 frame plus four adjust
 * angles. drawShape reads the angles from the shape's adjust values by key and packs them with the
 * tables into a RouteConfig. It hands that to PresetGeometryRenderer, then draws contained content
 * and clears the clip.
 */
package app.sheet;

import app.sheet.UnitConverter;
import geom2.IntPoint;
import geom2.Rect;
import java.util.Iterator;

/**
 * Sweep gauge shape
 */
class SweepGaugeRenderer extends ShapeRenderer5
{
    
    /**
     * Static tables shared by all instances and passed to RouteConfig unchanged.
     */
    static IntPoint outerPoints[] = {
        new IntPoint(0,0),
        new IntPoint(21600,0),
        new IntPoint(21600,21600),
        new IntPoint(0,21600),
        new IntPoint(0,0),
        new IntPoint(-2147483648,-2147483647),
        new IntPoint(-2147483646,-2147483645)
        };
        
    
    static int outerTypes[] = {
        4,
        24576,
        32768,
        1,
        43520,
        32768
        };
    
    static IntPoint innerPoints[] = {
        new IntPoint(10800,0),
        new IntPoint(0,10800),
        new IntPoint(10800,21600),
        new IntPoint(21600,10800),
        new IntPoint(-2147483648,-2147483647)
    };
    
    static PathEntry innerStops[] = {
        new PathEntry(8192,327,0,0),
        new PathEntry(8192,328,0,0),
        new PathEntry(8192,329,0,0),
        new PathEntry(8192,330,0,0),
        new PathEntry(8192,331,0,0),
        new PathEntry(8192,332,0,0),
        new PathEntry(8192,333,0,0),
        new PathEntry(8192,334,0,0)
    };
    
    static LineSegment bounds[] = {
        new LineSegment(0,0,21600,21600)
    };

    SweepGaugeRenderer(RenderContext canvas, float width, float height, ShapeStyle2 shape)
    {
        super(canvas, width, height, shape);
    }
    
    @Override
    void drawShape() throws Exception
    {
        // The box is truncated to int before drawing.
        int x = (int)shape.getX();
        int y = (int)shape.getY();
        int cx = (int)shape.getWidth();
        int cy = (int)shape.getHeight();
        Rect r = new Rect(x, y, cx, cy);
        canvas.getCanvasInfo();
        canvas.setFlag(4,true);
        int a0;
        int a1;
        int a2;
        int a3;
        // With no adjust values the field keeps whatever an earlier call on this renderer stored,
        // or else its initial four values.
        if (shape.itemList.items.size()>0)
        {
            // Defaults for keys absent from the list; they match the field's initial array.
            a0 = -1800;
            a1 = -1800;
            a2 = 24300;
            a3 = 4050;
            Iterator<AdjustValue> itor = shape.itemList.items.iterator();
            while (itor.hasNext())
            {
                AdjustValue p1 = itor.next();
                // Heights 327 to 330 feed a0, a2, a1 and a3. Other heights are ignored, and a
                // later duplicate key overwrites an earlier one.
                if (p1.getHeight()==318+9)
                    a0 = UnitConverter.toInt(p1.getWidth());
                if (p1.getHeight()==318+10)
                    a2 = UnitConverter.toInt(p1.getWidth());
                if (p1.getHeight()==318+11)
                    a1 = UnitConverter.toInt(p1.getWidth());
                if (p1.getHeight()==318+12)
                    a3 = UnitConverter.toInt(p1.getWidth());
            }
            // Stored in key order 327, 328, 329, 330, so with all defaults the array reads -1800,
            // 24300, -1800, 4050.
            int swaps[] = {a0, a2, a1, a3};
            sweepAngles = swaps;
        }
        // Uses the RouteConfig form without an order table.
        RouteConfig op = new RouteConfig(outerPoints,  outerTypes, innerStops, sweepAngles, bounds, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, innerPoints);
        if (shape.getStateMachine().hasNoFill())
            shape.getStateMachine().setColor(ArgbColor.white());
        PresetGeometryRenderer ps = new PresetGeometryRenderer(180, x, y, cx, cy, shape.getTimer().getLineColor(), shape.getTimer().getLineWidth(), shape.getStateMachine().getSettings(), op);
        ps.setScale(shape.getAngle());
        ps.drawShape(canvas, shape, r);
        super.drawContent();
        canvas.setClip(null);
    }
    private int[] sweepAngles = { -1800, 24300, -1800, 4050 };
    
}
