/*
 * Builds the path of a diagonal X inside the drawing box and keeps a clip rectangle for it.
 * createPath derives a bar thickness from the first adjust value, or from a default share of the
 * box's shorter side. If that thickness is not positive it draws two crossing lines; otherwise it
 * draws a closed twelve-point outline of two thick diagonal bars. Only the outline branch stores
 * bounds, which drawWithClip returns, so createPath must run before drawWithClip for the rectangle
 * to fit the current shape.
 */
package app.sheet;

import geom2.FloatPoint;
import geom2.Rect;
import app.sheet.ShapePath;
import app.sheet.UnitConverter;

class CrossShapeBuilder extends DrawnShape {


    /**
     * This is the clip rectangle returned by drawWithClip. The line-only branch of createPath
     * leaves its previous value in place.
     */
    private Rect bounds = new Rect();

    CrossShapeBuilder(RenderContext canvas, float left, float top, ShapeModel element) throws Exception {


        super(canvas, left, top, element);

    }


    @Override
    ShapePath createPath(Rect availableSize) {
        FloatPoint[] points;
        float dx1;
        float dy1;
        // angle is the slope of the box diagonal, atan(height/width), passed through AngleMath to
        // degrees and back before sin and cos use it; a square box gives 45 degrees.
        double angle = AngleMath.toDegrees(Math.atan(availableSize.getHeight() / availableSize.getWidth()));
        angle = (float) AngleMath.toRadians(angle);
        float adj0;
        ShapePath shapePath = new ShapePath();
        if (element.getAdjustValues() != null && element.getAdjustValues().items.size() > 0) {
            // The adjust value is a share of the shorter side, scaled by 100000. A 100 by 50 box
            // with adjust 20000 gives 50 * 20000 / 100000 = 10; without an adjust value the
            // default is 0.24153 of the shorter side, about 12.08 here.
            adj0 = (Math.min(availableSize.getWidth(), availableSize.getHeight())
                    * NumberConverter.toFloat(element.getAdjustValues().items.get(0))
                    / 100000f);
        } else {
            adj0 = Math.min(availableSize.getWidth(), availableSize.getHeight()) * .24153f;
        }

        // A zero or negative thickness draws two separate line subpaths joining opposite corners
        // of the box, each corner inset by 24%.
        if (adj0 <= 0) {
            points = new FloatPoint[4];
            points[0] = new FloatPoint(initialLeft + (availableSize.getWidth() * .24f), initialTop + (availableSize.getHeight() * .24f));
            points[1] = new FloatPoint(initialLeft + (availableSize.getWidth() * .76f), initialTop + (availableSize.getHeight() * .24f));
            points[2] = new FloatPoint(initialLeft + (availableSize.getWidth() * .76f), initialTop + (availableSize.getHeight() * .76f));
            points[3] = new FloatPoint(initialLeft + (availableSize.getWidth() * .24f), initialTop + (availableSize.getHeight() * .76f));

            shapePath.addSegment(points[0], points[2]);
            shapePath.endSubpath();
            shapePath.addSegment(points[1], points[3]);
            shapePath.endSubpath();
            return shapePath;
        }
        // cx and cy split half the thickness along the perpendicular of the diagonal, so each
        // bar's two edges lie either side of its centre line.
        float cx = (float) ((adj0 / 2) * Math.sin(angle));
        float cy = (float) ((adj0 / 2) * Math.cos(angle));
        dx1 = availableSize.getWidth() * .24f;
        dy1 = availableSize.getHeight() * .24f;
        // dx2 and dy2 are the vertical and horizontal offsets from the box centre to the inner
        // corners where the bars meet; points 1, 4, 7 and 10 sit at these offsets above, right of,
        // below and left of the centre.
        float dx2 = ((adj0 / 2) / ((float) Math.cos(angle)));
        float dy2 = ((adj0 / 2) / ((float) Math.sin(angle)));

        points = new FloatPoint[12];
        points[0] = new FloatPoint(initialLeft + cx + dx1, initialTop + dy1 - cy);//1
        points[1] = new FloatPoint(initialLeft + (availableSize.getWidth() / 2), (initialTop + (availableSize.getHeight() / 2)) - dx2);//2
        points[2] = new FloatPoint(initialLeft + (availableSize.getWidth() / 2) + dx1 - cx, (initialTop + dy1) - cy); //3
        points[3] = new FloatPoint(initialLeft + (availableSize.getWidth() / 2) + dx1 + cx, (initialTop + dy1) + cy); //4
        points[4] = new FloatPoint(initialLeft + (availableSize.getWidth() / 2) + dy2, initialTop + (availableSize.getHeight() / 2));//5
        points[5] = new FloatPoint(initialLeft + (availableSize.getWidth() / 2) + dx1 + cx, (initialTop + availableSize.getHeight()) - (dy1 + cy));//6
        points[6] = new FloatPoint(initialLeft + (availableSize.getWidth() / 2) + dx1 - cx, (initialTop + availableSize.getHeight()) - (dy1 - cy));//7
        points[7] = new FloatPoint(initialLeft + (availableSize.getWidth() / 2), (initialTop + (availableSize.getHeight() / 2)) + dx2);//8
        points[8] = new FloatPoint((initialLeft + dx1) + cx, (initialTop + availableSize.getHeight()) - (dy1 - cy));//9
        points[9] = new FloatPoint((initialLeft + dx1) - cx, (initialTop + availableSize.getHeight()) - (dy1 + cy));//10
        points[10] = new FloatPoint((initialLeft + (availableSize.getWidth() / 2)) - dy2, initialTop + (availableSize.getHeight() / 2));//11
        points[11] = new FloatPoint((initialLeft + dx1) - cx, (initialTop + dy1) + cy);//12

        // Twelve segments walk the outline in ring order, and close() joins the last point back to
        // the first.
        shapePath.addSegment(points[0], points[1]);
        shapePath.addSegment(points[1], points[2]);
        shapePath.addSegment(points[2], points[3]);
        shapePath.addSegment(points[3], points[4]);
        shapePath.addSegment(points[4], points[5]);
        shapePath.addSegment(points[5], points[6]);
        shapePath.addSegment(points[6], points[7]);
        shapePath.addSegment(points[7], points[8]);
        shapePath.addSegment(points[8], points[9]);
        shapePath.addSegment(points[9], points[10]);
        shapePath.addSegment(points[10], points[11]);
        shapePath.addSegment(points[11], points[0]);
        shapePath.close();

        // The clip spans from points[11] across to points[3] and down to points[9], with its top
        // taken as 0.7 of points[11]'s y coordinate.
        bounds = new Rect(points[11].getXCoord(), ((points[11].getYCoord() * .7f)),
                (points[3].getXCoord()) - (points[11].getXCoord()), (points[9].getYCoord()) - (points[11].getYCoord()));
        return shapePath;
    }

    @Override
    Rect drawWithClip(Rect drawRect) {
        return bounds;
    }
}
