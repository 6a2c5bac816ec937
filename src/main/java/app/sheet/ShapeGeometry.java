/*
 * Draws an arrow joined to a box as one eleven-point path whose direction follows the shape's
 * variant. createPath2 turns the adjust entries into lengths, scaling the first and third by
 * height and the second and fourth by width. It places the points from the stored original left
 * and top and the shape's own size. adjust1 sets the box depth and adjust3 the distance from the
 * box's outer edge to the head base. adjust2 sets how far the head wings sit in from the sides,
 * and adjust4 how far the stem sits in.
 */
package app.sheet;

import geom2.Path;
import geom2.FloatPoint;
import geom2.Rect;
import java.util.ArrayList;

class ShapeGeometry extends ShapeRenderer5 {
    ShapeGeometry(RenderContext context, float x, float y, ShapeStyle2 shape) {
        super(context, x, y, shape);
    }

    @Override
    Path createPath2(Rect rect) {
        float left = this.originalLeft;
        float top = this.originalTop;
        float width = this.shape.getRect().getWidth();
        float height = this.shape.getRect().getHeight();
        ArrayList entries = this.shape.itemList.items;
        int size = entries.size();
        // Adjust values lie on a 21600 grid; codes 327 to 330 name the first to the fourth one.
        float adjust1 = 14294.0F * height / 21600.0F;
        // Defaults on a 216 by 216 shape: adjust1 142.94, adjust2 52.33, adjust3 181.06, adjust4
        // 79.05.
        float adjust2 = 5233.0F * width / 21600.0F;
        float adjust3 = 18106.0F * height / 21600.0F;
        float adjust4 = 7905.0F * width / 21600.0F;
        // Four entries are taken in list order without checking their codes.
        if (size == 4) {
            adjust1 = NumberConverter.toFloat(((AdjustValue) entries.get(0)).getWidth()) / 21600.0F * height;
            adjust2 = NumberConverter.toFloat(((AdjustValue) entries.get(1)).getWidth()) * width / 21600.0F;
            adjust3 = NumberConverter.toFloat(((AdjustValue) entries.get(2)).getWidth()) * height / 21600.0F;
            adjust4 = NumberConverter.toFloat(((AdjustValue) entries.get(3)).getWidth()) * width / 21600.0F;
        } else if (size >= 1 && size <= 3) {
            // fewer entries must name distinct adjust values in ascending order, else all of them are zero
            int previousCode = 326;
            for (int index = 0; index < size; index++) {
                AdjustValue entry = (AdjustValue) entries.get(index);
                int code = entry.getHeight();
                if (code <= previousCode || code > 330) {
                    adjust1 = 0.0F;
                    adjust2 = 0.0F;
                    adjust3 = 0.0F;
                    adjust4 = 0.0F;
                    break;
                }
                previousCode = code;
                if (code == 327) {
                    adjust1 = NumberConverter.toFloat(entry.getWidth()) / 21600.0F * height;
                } else if (code == 328) {
                    adjust2 = NumberConverter.toFloat(entry.getWidth()) * width / 21600.0F;
                } else if (code == 329) {
                    adjust3 = NumberConverter.toFloat(entry.getWidth()) * height / 21600.0F;
                } else {
                    adjust4 = NumberConverter.toFloat(entry.getWidth()) * width / 21600.0F;
                }
            }
        }

        // These reduce to headStart = adjust3, headInset = adjust2 and stemInset = adjust4.
        float halfWidth = width / 2.0F;
        float headBase = height - adjust3;
        float headStart = height - headBase;
        float headInset = halfWidth - (halfWidth - adjust2);
        float stemInset = halfWidth - (width - adjust4 * 2.0F) / 2.0F;
        FloatPoint[] floatPoints = new FloatPoint[11];
        Path path = new Path();
        int variant = this.shape.variant;
        if (variant == 2 || variant == 3) {
            // arrow pointing up, box at the bottom
            float bottom = height + top;
            // With those defaults at the origin, the box top is 216 - 142.94 = 73.06 and the head
            // base is 216 - 181.06 = 34.94, above the box.
            float boxTop = bottom - adjust1;
            floatPoints[0] = new FloatPoint(left, boxTop);
            // Stem edges sit adjust4 in from each side and head wings adjust2 in, 79.05 and 52.33
            // by default, so the default head is wider than the stem.
            float stemLeft = left + stemInset;
            floatPoints[1] = new FloatPoint(stemLeft, boxTop);
            float headY = headBase + top;
            floatPoints[2] = new FloatPoint(stemLeft, headY);
            floatPoints[3] = new FloatPoint(left + headInset, headY);
            floatPoints[4] = new FloatPoint(halfWidth + left, top);
            float right = width + left;
            floatPoints[5] = new FloatPoint(right - headInset, headY);
            float stemRight = right - stemInset;
            floatPoints[6] = new FloatPoint(stemRight, headY);
            floatPoints[7] = new FloatPoint(stemRight, boxTop);
            floatPoints[8] = new FloatPoint(right, boxTop);
            floatPoints[9] = new FloatPoint(right, bottom);
            floatPoints[10] = new FloatPoint(left, bottom);
        } else if (variant == 1 || variant == 4) {
            // arrow pointing down, box at the top
            floatPoints[0] = new FloatPoint(left, top);
            // With the same defaults the box ends at 142.94, the head base is at 181.06 and the
            // tip at 216.
            float boxBottom = adjust1 + top;
            floatPoints[1] = new FloatPoint(left, boxBottom);
            float stemLeft = left + stemInset;
            floatPoints[2] = new FloatPoint(stemLeft, boxBottom);
            float headY = headStart + top;
            floatPoints[3] = new FloatPoint(stemLeft, headY);
            floatPoints[4] = new FloatPoint(left + headInset, headY);
            floatPoints[5] = new FloatPoint(halfWidth + left, height + top);
            float right = left + width;
            floatPoints[6] = new FloatPoint(right - headInset, headY);
            float stemRight = right - stemInset;
            floatPoints[7] = new FloatPoint(stemRight, headY);
            floatPoints[8] = new FloatPoint(stemRight, boxBottom);
            floatPoints[9] = new FloatPoint(right, boxBottom);
            floatPoints[10] = new FloatPoint(right, top);
        }

        path.setPoints(floatPoints);
        return path;
    }
}
