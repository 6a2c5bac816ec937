/*
 * Builds a six-point outline inside the drawing box, or a triangle or a plain rectangle in edge
 * cases. Two lengths come from the adjust values as shares of the box's shorter side, scaled by
 * 100000, and each defaults to a third of that side. The element's shape number 1 to 4 picks a
 * layout. Each layout keeps three corners of the box and replaces the fourth with a three-point
 * notch, and the six points are joined into a closed outline.
 */
package app.sheet;

import geom2.FloatPoint;
import geom2.Rect;
import app.sheet.ShapePath;
import app.sheet.UnitConverter;

class PolygonShapeBuilder extends DrawnShape {

    PolygonShapeBuilder(RenderContext canvas, float left, float top, ShapeModel element) throws Exception {


        super(canvas, left, top, element);
    }

    @Override
    ShapePath createPath(Rect availableSize) {
        ShapePath shapePath = new ShapePath();
        float adj0;
        float adj1;

        // autoAdj is the sum of the two raw adjust values and stays 0 unless both are given.
        float autoAdj = 0;
        if (element.getAdjustValues() != null && element.getAdjustValues().items.size() > 0) {

            // With a 100 by 60 box and adjust 25000, adj0 = 60 * 25000 / 100000 = 15.
            adj0 = (Math.min(availableSize.getWidth(), availableSize.getHeight())
                    * NumberConverter.toFloat(element.getAdjustValues().items.get(0))
                    / 100000f);

            if (element.getAdjustValues().items.size() > 1) {
            adj1 = (Math.min(availableSize.getWidth(), availableSize.getHeight())
                    * NumberConverter.toFloat(element.getAdjustValues().items.get(1))
                    / 100000f);

            autoAdj = NumberConverter.toFloat(element.getAdjustValues().items.get(0))
                    + NumberConverter.toFloat(element.getAdjustValues().items.get(1));
            } else {
                // With only one adjust value, adj1 falls back to a third of the shorter side.
                adj1 = .33333f * Math.min(availableSize.getWidth(), availableSize.getHeight());
            }


        } else {
            adj0 = Math.min(availableSize.getWidth(), availableSize.getHeight()) * .33333f;
            adj1 = .33333f * Math.min(availableSize.getWidth(), availableSize.getHeight());
        }
        // A zero or negative first length draws the whole box as a closed rectangle and skips both
        // other branches.
        if (adj0 <= 0) {
            shapePath.addBounds(availableSize);
            shapePath.close();
            return shapePath;
        }

        // Raw values that sum to exactly 100000, such as 40000 and 60000, draw a right triangle on
        // the box's top and left edges instead of the six-point figure. The float comparison needs
        // the sum to be exact.
        if (autoAdj == 100000f) {
            FloatPoint[] points = new FloatPoint[3];

            points[0] = new FloatPoint(initialLeft, initialTop);
            points[1] = new FloatPoint(initialLeft + availableSize.getWidth(), initialTop);
            points[2] = new FloatPoint(initialLeft, initialTop + availableSize.getHeight());

            shapePath.addSegment(points[0], points[1]);
            shapePath.addSegment(points[1], points[2]);
            shapePath.addSegment(points[2], points[0]);


        } else {

            // dx0 and dy0 place the slanted ends of the notch: in a 100 by 100 box with the
            // default thirds, dx0 = 100 * (100 - 33.333) / 100 = 66.667, and dy0 = 66.667 as well.
            float dx0 = availableSize.getWidth() * (availableSize.getHeight() - adj0) / availableSize.getHeight();
            float dy0 = availableSize.getHeight() * (availableSize.getWidth() - adj1) / availableSize.getWidth();
            FloatPoint[] points = new FloatPoint[6];
            // For shape 1 in that box, the points relative to the box origin are (0,0), (100,0),
            // (66.667,33.333), (33.333,33.333), (33.333,66.667) and (0,100), so the bottom-right
            // corner is cut away. Shapes 2, 3 and 4 put the notch at the other corners.
            switch (element.getShape()) {
                case 4:
                    points[0] = new FloatPoint(initialLeft, initialTop);
                    points[1] = new FloatPoint(initialLeft + availableSize.getWidth(), initialTop);
                    points[2] = new FloatPoint(initialLeft + availableSize.getWidth(), initialTop + availableSize.getHeight());
                    points[3] = new FloatPoint(initialLeft + availableSize.getWidth() - adj1, initialTop + dy0);
                    points[4] = new FloatPoint(initialLeft + availableSize.getWidth() - adj1, initialTop + adj0);
                    points[5] = new FloatPoint(initialLeft + availableSize.getWidth() - dx0, initialTop + adj0);
                    break;
                case 3:
                    points[0] = new FloatPoint(initialLeft + availableSize.getWidth(), initialTop);
                    points[1] = new FloatPoint(initialLeft + availableSize.getWidth(), initialTop + availableSize.getHeight());
                    points[2] = new FloatPoint(initialLeft, initialTop + availableSize.getHeight());
                    points[3] = new FloatPoint(initialLeft + availableSize.getWidth() - dx0, initialTop + availableSize.getHeight() - adj0);
                    points[4] = new FloatPoint(initialLeft + availableSize.getWidth() - adj1, initialTop + availableSize.getHeight() - adj0);
                    points[5] = new FloatPoint(initialLeft + availableSize.getWidth() - adj1, initialTop + availableSize.getHeight() - dy0);
                    break;
                case 2:
                    points[0] = new FloatPoint(initialLeft, initialTop);
                    points[1] = new FloatPoint(initialLeft + adj1, initialTop + availableSize.getHeight() - dy0);
                    points[2] = new FloatPoint(initialLeft + adj1, initialTop + availableSize.getHeight() - adj0);
                    points[3] = new FloatPoint(initialLeft + dx0, initialTop + availableSize.getHeight() - adj0);
                    points[4] = new FloatPoint(initialLeft + availableSize.getWidth(), initialTop + availableSize.getHeight());
                    points[5] = new FloatPoint(initialLeft, initialTop + availableSize.getHeight());
                    break;
                case 1:
                    points[0] = new FloatPoint(initialLeft, initialTop);
                    points[1] = new FloatPoint(initialLeft + availableSize.getWidth(), initialTop);
                    points[2] = new FloatPoint(initialLeft + dx0, initialTop + adj0);
                    points[3] = new FloatPoint(initialLeft + adj1, initialTop + adj0);
                    points[4] = new FloatPoint(initialLeft + adj1, initialTop + dy0);
                    points[5] = new FloatPoint(initialLeft, initialTop + availableSize.getHeight());
                    break;
            }
            // Six segments run in ring order, the last returning to points[0], before close().
            shapePath.addSegment(points[0], points[1]);
            shapePath.addSegment(points[1], points[2]);
            shapePath.addSegment(points[2], points[3]);
            shapePath.addSegment(points[3], points[4]);
            shapePath.addSegment(points[4], points[5]);
            shapePath.addSegment(points[5], points[0]);
            shapePath.close();
        }
        return shapePath;
    }

}
