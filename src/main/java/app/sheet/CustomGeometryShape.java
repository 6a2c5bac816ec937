/*
 * Draws a fixed preset outline by handing static path data to an instruction-based renderer. The
 * static tables of points, segment codes, arc points, connection sites and one rectangle are
 * shared by every instance. drawShape combines them with the per-instance adjust values into a
 * RouteConfig whose extent is 21600 by 21600, the same span the corner points use. It first
 * refreshes the adjust values from the shape's item list, then builds the config and draws through
 * PresetGeometryRenderer. After that it draws the inherited content and clears the clip.
 */
package app.sheet;

import app.sheet.UnitConverter;
import java.util.ArrayList;
import java.util.Iterator;
import geom2.IntPoint;
import geom2.Rect;

class CustomGeometryShape extends ShapeRenderer5
{

    /** The geometry path points */
    static IntPoint[] pathPoints = { new IntPoint(0, 0),
            new IntPoint(21600, 0), new IntPoint(21600, 21600),
            new IntPoint(0, 21600), new IntPoint(0, 0),
            new IntPoint(Integer.MIN_VALUE, -2147483647),
            new IntPoint(-2147483646, -2147483645),
            new IntPoint(-2147483644, -2147483643),
            new IntPoint(-2147483644, 0),
            new IntPoint(-2147483644, 21600) };

    /** The path instructions */
    static int[] pathSegments = { 4, 24576, 32768, 2, 43520, 32768, 1, 43520,
            32803 };

    /**
     * Arc reference points at the midpoints of the edges of the 0..21600 square, plus a trailing
     * entry with the same coordinates as the sixth entry of pathPoints; passed last to
     * RouteConfig.
     */
    static IntPoint[] arcPoints = { new IntPoint(10800, 0),
            new IntPoint(0, 10800), new IntPoint(10800, 21600),
            new IntPoint(21600, 10800),
            new IntPoint(Integer.MIN_VALUE, -2147483647) };

    /**
     * Eight connection entries that differ only in their second value, 327 through 334; the first
     * six of those numbers are the heights drawShape matches when it reads adjust values.
     */
    static PathEntry[] connectionSites = new PathEntry[] {
            new PathEntry(8192, 327, 0, 0),
            new PathEntry(8192, 328, 0, 0),
            new PathEntry(8192, 329, 0, 0),
            new PathEntry(8192, 330, 0, 0),
            new PathEntry(8192, 331, 0, 0),
            new PathEntry(8192, 332, 0, 0),
            new PathEntry(8192, 333, 0, 0),
            new PathEntry(8192, 334, 0, 0) };

    /** The path rectangles */
    static LineSegment[] pathRects = new LineSegment[] { new LineSegment(0, 0,
            21600, 21600) };

    /** The adjust values, replaced by the shape's own values when it has any */
    private int[] adjustValues = { -10080, 24300, -3600, 4050, -1800, 4050 };


    /**
     * Creates a new default shape.
     * 
     * @param container
     *            the container
     * @param zoom
     *            the zooming
     * @param el
     *            the shape model
     */
    CustomGeometryShape(RenderContext container, float zoom,
            float zoomLevel, ShapeStyle2 el)
    {
        super(container, zoom, zoomLevel, el);
    }

    /**
     * Renders the shape through the instruction based renderer.
     * 
     * @throws Exception
     */
    @Override
    void drawShape() throws Exception
    {
        // Bounds are truncated to int, so fractional positions and sizes lose their fraction; the
        // same four values feed both the selection rect and the renderer.
        int xo = (int) shape.getX();
        int yo = (int) shape.getY();
        int width = (int) shape.getWidth();
        int height = (int) shape.getHeight();
        Rect selection = new Rect(xo, yo, width,
                height);
        canvas.getCanvasInfo();
        canvas.setFlag(4, true);

        // Update geometry adjusting values
        ArrayList values = shape.itemList.items;
        // Overrides happen only when the item list has entries; an empty list leaves adjustValues
        // as it stands, which on a fresh instance is the field's default array.
        if (values.size() > 0)
        {
            Iterator i = values.iterator();
            // Each slot starts at its default, so items that supply only some keys change only
            // those slots; for example a single item of height 329 and width w yields {-10080,
            // 24300, toInt(w), 4050, -1800, 4050}.
            int v1 = -10080;
            int v2 = 24300;
            int v3 = -3600;
            int v4 = 4050;
            int v5 = -1800;
            int v6 = 4050;

            while (i.hasNext())
            {
                AdjustValue av = (AdjustValue) i.next();

                // Height selects the slot (327 to 332 map to v1 to v6) and width carries the
                // value; other heights are ignored, and when a height repeats, the last such item
                // in list order wins.
                if (av.getHeight() == 327)
                {
                    v1 = UnitConverter.toInt(av.getWidth());
                }

                if (av.getHeight() == 328)
                {
                    v2 = UnitConverter.toInt(av.getWidth());
                }

                if (av.getHeight() == 329)
                {
                    v3 = UnitConverter.toInt(av.getWidth());
                }

                if (av.getHeight() == 330)
                {
                    v4 = UnitConverter.toInt(av.getWidth());
                }

                if (av.getHeight() == 331)
                {
                    v5 = UnitConverter.toInt(av.getWidth());
                }

                if (av.getHeight() == 332)
                {
                    v6 = UnitConverter.toInt(av.getWidth());
                }
            }

            // The replacement is stored on the instance, so the config built below and any later
            // call with an empty list both see these values.
            adjustValues = new int[] { v1, v2, v3, v4, v5, v6 };
        }

        // Static geometry and per-shape adjust values go into one config; the 21600 pair matches
        // the coordinate span of pathPoints and pathRects.
        RouteConfig config = new RouteConfig(pathPoints, pathSegments,
                connectionSites, adjustValues, pathRects, 21600, 21600,
                Integer.MIN_VALUE, Integer.MIN_VALUE, arcPoints);

        // When the state machine reports that a recalculation is needed, its colour is reset to
        // white before the renderer below reads settings from it.
        if (shape.getStateMachine().needsRecalc())
        {
            shape.getStateMachine().setColor(ArgbColor.white());
        }

        // Call the instruction based renderer to render the shape
        PresetGeometryRenderer instructionRenderer = new PresetGeometryRenderer(
                51, xo, yo, width, height,
                shape.getTimer().getFillColor(), shape.getTimer().getLineWidth(), shape.getStateMachine().getSettings(), config);

        // The shape's angle is passed through setScale, which has to happen before the renderer
        // draws.
        instructionRenderer.setScale(shape.getAngle());
        instructionRenderer.drawShape(canvas, shape, selection);
        // Inherited content is drawn after the outline, so it paints over it.
        super.drawContent();

        // Clear the clipping set while drawing
        canvas.setClip(null);
    }
}
