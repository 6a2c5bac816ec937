/*
 * Draws a block-arrow preset from a fixed path in a 21600 by 21600 space. drawShape reads the
 * shape's integer bounds and takes up to four adjust values from its item list, falling back to
 * defaults. It packs them with the static path tables into a RouteConfig and hands that to a
 * PresetGeometryRenderer, which paints onto the canvas. The superclass's drawContent then paints
 * the text, and the clip is cleared last.
 */
package app.sheet;

import geom2.IntPoint;
import geom2.Rect;
import java.util.ArrayList;
import java.util.Iterator;
import app.sheet.UnitConverter;

class BlockArrowShape extends ShapeRenderer5 {

    /**
     * Always four entries. The constructor sets the defaults, and drawShape replaces the array
     * whenever the shape carries any adjust values.
     */
    private int[] adjustValues;
    static IntPoint[] pathPoints = new IntPoint[] {new IntPoint(0, 0), new IntPoint(21600, 0), new IntPoint(21600, 21600), new IntPoint(0, 21600), new IntPoint(0, 0), new IntPoint(Integer.MIN_VALUE, -2147483647), new IntPoint(-2147483646, -2147483645)};
    static int[] pathFlags = new int[] {4, 24576, 32768, 1, 43520, 32768};
    static IntPoint[] connectionPoints = new IntPoint[] {new IntPoint(10800, 0), new IntPoint(0, 10800), new IntPoint(10800, 21600), new IntPoint(21600, 10800), new IntPoint(Integer.MIN_VALUE, -2147483647)};
    /**
     * The first four keys, 327 to 330, are the ones drawShape matches against each adjust value's
     * height when it reads the shape's own values.
     */
    static PathEntry[] adjustHandles = new PathEntry[] {new PathEntry(8192, 327, 0, 0), new PathEntry(8192, 328, 0, 0), new PathEntry(8192, 329, 0, 0), new PathEntry(8192, 330, 0, 0), new PathEntry(8192, 331, 0, 0), new PathEntry(8192, 332, 0, 0), new PathEntry(8192, 333, 0, 0), new PathEntry(8192, 334, 0, 0)};
    static LineSegment[] pathDefinitions = new LineSegment[] {new LineSegment(0, 0, 21600, 21600)};
    
    BlockArrowShape(RenderContext c, float x, float y, ShapeStyle2 ds) {
        super(c, x, y, ds);
        this.adjustValues = new int[] {-8280, 24300, -1800, 4050};
    }

    @Override
    void drawShape() throws Exception {
        int x = (int)this.shape.getX();
        int y = (int)this.shape.getY();
        int width = (int)this.shape.getWidth();
        int height = (int)this.shape.getHeight();
        Rect r = new Rect(x, y, width, height);
        this.canvas.getCanvasInfo();
        this.canvas.setFlag(4, true);
        // When the list is empty, adjustValues keeps whatever it already holds: the constructor
        // defaults or the values from an earlier draw.
        ArrayList values = this.shape.itemList.items;
        if (values.size() > 0) {
            Iterator it = values.iterator();
            // The locals start at the defaults, so a key absent from a non-empty list falls back
            // to its default rather than to an earlier draw's value.
            int i1 = -8280;
            int i2 = 24300;
            int i3 = -1800;
            int i4 = 4050;
            while (it.hasNext()) {
                AdjustValue i = (AdjustValue)it.next();
                // Each item's height is its key and its width is the value. If a key appears
                // twice, the later item wins. Items with other keys are ignored.
                if (i.getHeight() == 327)
                    i1 = UnitConverter.parseValue(i.getWidth());
                if (i.getHeight() == 328)
                    i2 = UnitConverter.parseValue(i.getWidth());
                if (i.getHeight() == 329)
                    i3 = UnitConverter.parseValue(i.getWidth());
                if (i.getHeight() == 330)
                    i4 = UnitConverter.parseValue(i.getWidth());
            }
            this.adjustValues = new int[] {i1, i2, i3, i4};
        }
        // The two 21600 arguments give the size of the path's coordinate space, which the renderer
        // maps onto the shape's bounds.
        RouteConfig path = new RouteConfig(pathPoints, pathFlags, adjustHandles, this.adjustValues, pathDefinitions, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, connectionPoints);
        // The style is applied before the renderer is constructed, because the constructor reads
        // the state machine's settings.
        if (this.shape.getStateMachine().canMerge()) {
            this.shape.getStateMachine().applyStyle(ArgbColor.white());
        }
        // The fill colour and line width come from the shape's getTimer object. The rectangle r is
        // passed again at draw time as the target bounds.
        PresetGeometryRenderer sd = new PresetGeometryRenderer(47, x, y, width, height, this.shape.getTimer().getFillColor(), this.shape.getTimer().getLineWidth(), this.shape.getStateMachine().getSettings(), path);
        sd.setScale(this.shape.getAngle());
        sd.drawShape(this.canvas, this.shape, r);
        // Called after the geometry so that the text is painted over it.
        super.drawContent();
        // Resets the canvas clip to none once both the geometry and the text are drawn.
        this.canvas.setClip(null);
    }
}
