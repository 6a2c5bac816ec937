/*
 * Draws a ring gauge preset by packing fixed geometry tables and one adjust angle into a
 * RouteConfig and handing it to PresetGeometryRenderer. The point tables sit in a 21600 by 21600
 * frame, the size passed along with them. After the preset, drawShape draws any contained content
 * and clears the clip.
 */
package app.sheet;

import app.sheet.UnitConverter;
import geom2.IntPoint;
import geom2.Rect;

/**
 * Ring gauge shape
 */
class RingGaugeRenderer extends ShapeRenderer5
{
    
    /**
     * Static, so every instance shares these tables; a change here alters every ring gauge drawn.
     */
    static IntPoint outerPoints[] = {
       new IntPoint(21600,0),
       new IntPoint(-2147483645,-2147483644),
       new IntPoint(-2147483648,5080),
       new IntPoint(-2147483648,10800),
       new IntPoint(-2147483648,16520),
       new IntPoint(-2147483645,-2147483643),
       new IntPoint(21600,21600),
       new IntPoint(9740,21600),
       new IntPoint(0,16730),
       new IntPoint(0,10800),
       new IntPoint(0,4870),
       new IntPoint(9740,0),
       new IntPoint(21600,0),
       };
           
    static int outerTypes[] = {
        8196,
        24576,
        32768
        };    
    
    static IntPoint innerPoints[] = {
        new IntPoint(21600,0),
        new IntPoint(0,10800),
        new IntPoint(21600,21600),
        new IntPoint(-2147483648,10800),
    };
    
    static PathEntry innerStops[] = {
        new PathEntry(8192,327,0,0),
        new PathEntry(32768,21600,0,327),
        new PathEntry(8193,1025,1,2),
        new PathEntry(24576,1026,327,0),
        new PathEntry(8193,327,1794,10000),
        new PathEntry(32768,21600,0,1028),
        new PathEntry(8193,327,4000,18900),
        new PathEntry(32897,0,10800,1030),
        new PathEntry(32898,0,10800,1030),
        new PathEntry(24576,1031,1031,0),
        new PathEntry(32768,21600,0,1032)
    };
    
    static LineSegment bounds[] = {
        new LineSegment(new IntPoint(-2147483639,-2147483640),new IntPoint(-2147483648,-2147483638)),
    
    };
    
    /**
     * Passed as the last RouteConfig argument, a table the sweep gauge does not pass.
     */
    static int order[] = { 2, 3, 4, 1};

    RingGaugeRenderer(RenderContext canvas, float width, float height, ShapeStyle2 shape)
    {
        super(canvas, width, height, shape);
    }
    
    @Override
    void drawShape() throws Exception
    {
        // The box is truncated to int, so 10.9 becomes 10.
        int x = (int)shape.getX();
        int y = (int)shape.getY();
        int cx = (int)shape.getWidth();
        int cy = (int)shape.getHeight();
        Rect r = new Rect(x, y, cx, cy);
        canvas.getCanvasInfo();
        canvas.setFlag(4,true);
        // Only the first adjust value's width is used, converted with UnitConverter.toInt. With no
        // adjust values the angle falls back to 10800, so each draw resets the field.
        if (shape.itemList.items.size()>0)
            sweepAngles = new int[]{UnitConverter.toInt(((AdjustValue) shape.itemList.items.get(0)).getWidth())};
        else
            sweepAngles = new int[]{10800};
        RouteConfig op = new RouteConfig(outerPoints, outerTypes, innerStops, sweepAngles, bounds, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, innerPoints, order);
        // A shape with no fill is given white before the preset draws.
        if (shape.getStateMachine().hasNoFill())
            shape.getStateMachine().setColor(ArgbColor.white());
        PresetGeometryRenderer ps = new PresetGeometryRenderer(184, x, y, cx, cy, shape.getTimer().getLineColor(), shape.getTimer().getLineWidth(), shape.getStateMachine().getSettings(), op);
        ps.setScale(shape.getAngle());
        ps.drawShape(canvas, shape, r);
        super.drawContent();
        // Clears the clip last, after the preset and the content have drawn.
        canvas.setClip(null);
    }
    /**
     * Replaced on each drawShape before use; the initializer matches the 10800 fallback.
     */
    private int[] sweepAngles = { 10800 };
}
