/*
 * Turns a width and height into scale factors written into slot 0 of the two arrays, with the
 * context's depth choosing the unit case. computeBoundsScale first measures a path's point bounds
 * and feeds the result in.
 */
package app.sheet;

import app.sheet.ShapePath;
import app.sheet.Point;
import geom2.FloatPoint;

class ScaleUtil {

    static public boolean computeUnitScale(RenderContext ctx, float dx, float dy,
                                           float[] scalex, float[] scaley) {
        // Depth 0, or any unlisted value, returns false and leaves both arrays untouched. Depths 1
        // and 2 pass dx and dy through unchanged. Depths 3 to 6 multiply dx by the context's
        // spacing and dy by its angle, each times a fixed factor.
        int units = ctx.getDepth();
        float xunits = ctx.getSpacing();
        float yunits = ctx.getAngle();
        switch (units) {
        default:
            return false;
        case 0:
            return false;
        case 1:
        case 2:
            scalex[0] = dx;
            scaley[0] = dy;
            return true;
        case 3:
            scalex[0] = xunits * 0.013888889f * dx;
            scaley[0] = yunits * 0.013888889f * dy;
            return true;
        case 4:
            scalex[0] = xunits * dx;
            scaley[0] = yunits * dy;
            return true;
        case 5:
            scalex[0] = xunits * 0.0033333334f * dx;
            scaley[0] = yunits * 0.0033333334f * dy;
            return true;
        case 6:
            scalex[0] = xunits * 0.03937008f * dx;
            scaley[0] = yunits * 0.03937008f * dy;
            return true;
        }
    }

    /**
     * Returns false for a path with no points. scalex[0] and scaley[0] are read as inputs before
     * computeUnitScale overwrites them. Example: x from -10 to 50 with scalex[0] = 5 gives 10 + 50
     * - 5 = 55. A positive minimum is ignored, so x from 10 to 50 counts as 50.
     */
    static public boolean computeBoundsScale(RenderContext ctx,
                                             ShapePath mcgp,
                                             float[] scalex, float[] scaley) {
        FloatPoint[] points = mcgp.getPoints();
        if (points.length <= 0) {
            return false;
        }
        float maxNegx = points[0].getXCoord(), maxNegy = points[0].getYCoord();
        float maxPosx = points[0].getXCoord(), maxPosy = points[0].getYCoord();

        for (int k = 1, kend = points.length; k < kend; ++k) {
            if (points[k].getXCoord() < maxNegx)
                maxNegx = points[k].getXCoord();
            if (points[k].getYCoord() < maxNegy)
                maxNegy = points[k].getYCoord();
            if (points[k].getXCoord() > maxPosx)
                maxPosx = points[k].getXCoord();
            if (points[k].getYCoord() > maxPosy)
                maxPosy = points[k].getYCoord();
        }

        float ww = (maxNegx < 0 ? -maxNegx : 0) + maxPosx - scalex[0];

        float hh = (maxNegy < 0 ? -maxNegy : 0) + maxPosy - scaley[0];

        return computeUnitScale(ctx, ww, hh, scalex, scaley);
    }

}
