/*
 * Builds a 24-vertex closed polygon for a four-way arrow inside rect. Three adjust values, each a
 * fraction of min(w, h) over 100000, set the shaft width, the arrow-head half span and the head
 * length; each missing value defaults to a quarter of min(w, h).
 */
package app.sheet;
import geom2.Path;

import geom2.FloatPoint;
import geom2.Rect;
import app.sheet.MathUtil;

class TwentyFourPointShape extends DrawnShape
{
    TwentyFourPointShape(RenderContext canvas, float x, float y, ShapeModel model)
        throws Exception
    {
        super(canvas, x, y, model);
    }

    @Override
    Path createPath(Rect rect)
    {
        float x = rect.left();
        float y = rect.top();
        float w = rect.width();
        float h = rect.height();
        float markerWidth = Math.min(w, h);

        float valY;
        float valX;
        float val2;
        if ((this.element.getAdjustValues() == null) || 
            (this.element.getAdjustValues().items.size() <= 0))
        {
            // A 100 by 100 rect gives 25 for all three sizes.
            valY = markerWidth * 0.25F;
            val2 = valY;
            valX = val2;
        }
        else {
            valY = NumberConverter.toFloat(this.element.getAdjustValues().items.get(0)) / 100000.0F * markerWidth;
            // Later values are optional: with only one value, valX and val2 fall back to the
            // quarter default.
            valX = (this.element.getAdjustValues().items.size() > 1)
                ? NumberConverter.toFloat(this.element.getAdjustValues().items.get(1)) * markerWidth / 100000.0F
                : markerWidth * 0.25F;
            val2 = (this.element.getAdjustValues().items.size() > 2)
                ? markerWidth * NumberConverter.toFloat(this.element.getAdjustValues().items.get(2)) / 100000.0F
                : markerWidth * 0.25F;
        }

        // Four-way arrow: shaft half-width, arrow head insets and barb offsets
        float halfWidth = w / 2.0F;
        // Worked case for 100 by 100 with defaults of 25: headInset 25, halfShaft 12.5, barbOffset
        // 12.5 and shaftInset 37.5, so the top arm's barbs sit at x+25 and x+75 and its shaft
        // edges at x+37.5 and x+62.5.
        float headInset = halfWidth - valX;
        float halfShaft = valY / 2.0F;
        // barbOffset is how far each barb reaches past the shaft edge; it turns negative when valX
        // is below half of valY.
        float barbOffset = valX - halfShaft;
        float shaftInset = halfWidth - halfShaft;

        float headLeftX = x + headInset;
        float topBaseY = y + val2;
        float centerX = halfWidth + x;
        float rightX = w + x;
        float headRightX = rightX - headInset;
        float shaftRightX = rightX - shaftInset;
        float centerY = y + h / 2.0F;
        float shaftTopY = centerY - halfShaft;
        float rightBaseX = rightX - val2;
        float headTopY = shaftTopY - barbOffset;
        float shaftBottomY = halfShaft + centerY;
        float headBottomY = shaftBottomY + barbOffset;
        float bottomY = y + h;
        float bottomBaseY = bottomY - val2;
        // headLeftX + barbOffset equals x + halfWidth - halfShaft, so the left shaft edge mirrors
        // shaftRightX.
        float shaftLeftX = headLeftX + barbOffset;
        float leftBaseX = x + val2;

        // Points 1, 7, 13 and 19 are the four tips, visited in the order top, right, bottom, left.
        FloatPoint[] points = new FloatPoint[24];
        points[0] = new FloatPoint(headLeftX, topBaseY);
        points[1] = new FloatPoint(centerX, y);
        points[2] = new FloatPoint(headRightX, topBaseY);
        points[3] = new FloatPoint(shaftRightX, topBaseY);
        points[4] = new FloatPoint(shaftRightX, shaftTopY);

        points[5] = new FloatPoint(rightBaseX, shaftTopY);
        points[6] = new FloatPoint(rightBaseX, headTopY);
        points[7] = new FloatPoint(rightX, centerY);
        points[8] = new FloatPoint(rightBaseX, headBottomY);
        points[9] = new FloatPoint(rightBaseX, shaftBottomY);

        points[10] = new FloatPoint(shaftRightX, shaftBottomY);
        points[11] = new FloatPoint(shaftRightX, bottomBaseY);
        points[12] = new FloatPoint(headRightX, bottomBaseY);
        points[13] = new FloatPoint(centerX, bottomY);
        points[14] = new FloatPoint(headLeftX, bottomBaseY);
        points[15] = new FloatPoint(shaftLeftX, bottomBaseY);
        points[16] = new FloatPoint(shaftLeftX, shaftBottomY);
        points[17] = new FloatPoint(leftBaseX, shaftBottomY);
        points[18] = new FloatPoint(leftBaseX, headBottomY);
        points[19] = new FloatPoint(x, centerY);
        points[20] = new FloatPoint(leftBaseX, headTopY);
        points[21] = new FloatPoint(leftBaseX, shaftTopY);
        points[22] = new FloatPoint(shaftLeftX, shaftTopY);
        points[23] = new FloatPoint(shaftLeftX, topBaseY);

        Path path = new Path();
        path.addPolygon(points);

        return path;
    }
}
