/*
 * Computes a seventeen-point outline inside the working area from three lengths. Each stored
 * AdjustValue carries a raw amount in getWidth. When fewer than three values are stored, each also
 * carries a code in getHeight (327, 328 or 329) that names which length it sets, and the missing
 * lengths fall back to fixed fractions of the width or height. The derived lengths then place the
 * points, and the variant chooses whether the apex sits at the top or at the bottom. The points
 * are passed in order to addPoints.
 */
package app.sheet;

import geom2.FloatPoint;
import geom2.Rect;
import app.sheet.ShapePath;
import app.sheet.UnitConverter;

class FrameShapeBuilder extends ShapeRenderer5 {

    FrameShapeBuilder(RenderContext canvas, float left, float top, ShapeStyle2 element) {


        super(canvas, left, top, element);

    }

    @Override
    ShapePath createPath2(Rect workingArea) {
        float x1 = workingArea.getX();
        float y1 = workingArea.getY();
        float wd = workingArea.getWidth();
        float ht = workingArea.getHeight();
        float adj0;
        float adj1;
        float adj2;

        // With three values, each is taken by position. Raw amounts are scaled by 21600: with wd
        // 200, an amount of 10800 gives 10800 / 21600 * 200 = 100.
        switch (shape.itemList.items.size()) {
            case 3:
                adj0 = NumberConverter.toFloat(((AdjustValue) shape.itemList.items.get(0)).getWidth()) / 21600f * wd;
                adj1 = wd * NumberConverter.toFloat(((AdjustValue) shape.itemList.items.get(1)).getWidth()) / 21600f;
                adj2 = ht * NumberConverter.toFloat(((AdjustValue) shape.itemList.items.get(2)).getWidth()) / 21600f;
                break;

            // A single value sets only the length its code names: 327 sets adj0, 328 sets adj1 and
            // any other code sets adj2. The other two lengths keep their defaults.
            case 1:
                if (((AdjustValue) shape.itemList.items.get(0)).getHeight() == 327) {
                    adj0 = NumberConverter.toFloat(((AdjustValue) shape.itemList.items.get(0)).getWidth()) / 21600f * wd;
                    adj1 = wd * .40097222f;
                    adj2 = ht * .28800926f;
                } else if (((AdjustValue) shape.itemList.items.get(0)).getHeight() == 328) {
                    adj0 = wd * .29833335f;
                    adj1 = NumberConverter.toFloat(((AdjustValue) shape.itemList.items.get(0)).getWidth()) * wd / 21600f;
                    adj2 = ht * .28800926f;
                } else {
                    adj0 = wd * .29833335f;
                    adj1 = wd * .40097222f;
                    adj2 = NumberConverter.toFloat(((AdjustValue) shape.itemList.items.get(0)).getWidth()) * ht / 21600f;
                }
                break;

            // Two values must appear in code order: 327 then 328, 327 then 329, or 328 then 329.
            // Any other pair, including a reversed one, sets all three lengths to zero.
            case 2:
                if (((AdjustValue) shape.itemList.items.get(0)).getHeight() == 327
                        && ((AdjustValue) shape.itemList.items.get(1)).getHeight() == 328) {
                    adj0 = NumberConverter.toFloat(((AdjustValue) shape.itemList.items.get(0)).getWidth()) / 21600f * wd;
                    adj1 = NumberConverter.toFloat(((AdjustValue) shape.itemList.items.get(1)).getWidth()) * wd / 21600f;
                    adj2 = ht * .28800926f;
                } else if (((AdjustValue) shape.itemList.items.get(0)).getHeight() == 327
                        && ((AdjustValue) shape.itemList.items.get(1)).getHeight() == 329) {
                    adj0 = NumberConverter.toFloat(((AdjustValue) shape.itemList.items.get(0)).getWidth()) / 21600f * wd;
                    adj1 = wd * .40097222f;
                    adj2 = NumberConverter.toFloat(((AdjustValue) shape.itemList.items.get(1)).getWidth()) * ht / 21600f;
                } else if (((AdjustValue) shape.itemList.items.get(0)).getHeight() == 328
                        && ((AdjustValue) shape.itemList.items.get(1)).getHeight() == 329) {
                    adj0 = wd * .29833335f;
                    adj1 = NumberConverter.toFloat(((AdjustValue) shape.itemList.items.get(0)).getWidth()) * wd / 21600f;
                    adj2 = NumberConverter.toFloat(((AdjustValue) shape.itemList.items.get(1)).getWidth()) * ht / 21600f;
                } else {
                    adj0 = 0;
                    adj1 = 0;
                    adj2 = 0;
                }
                break;
            // No values, or more than three, use the defaults: 0.29833335 and 0.40097222 of the
            // width and 0.28800926 of the height.
            default:
            case 0:
                adj0 = wd * .29833335f;
                adj1 = wd * .40097222f;
                adj2 = ht * .28800926f;
                break;

        }
        // Worked with the defaults and a 100 by 100 area: a1 = 19.81, b1 = 20.17, a4 = 50, c1 =
        // 21.20, a = 9.90, b = 18.90 and c = 40.10. c always equals adj1, since wd/2 - (wd -
        // 2*adj1)/2 = adj1.
        float a1 = wd - 2 * adj1;
        float b1 = (wd - 2 * adj0) / 2;
        float a4 = wd / 2;
        float c1 = a4 - adj2;
        float a = a1 / 2;
        float b = adj2 - a;
        float c = a4 - a;
        FloatPoint[] points = new FloatPoint[17];

        // Variants 1 and 4 put the apex points[1] at the top centre, flanked by points[0] and
        // points[2] at y1 + b1. Variants 2 and 3 put it at the bottom centre, flanked at y1 + ht -
        // b1. Only these four values fill the array.
        switch (shape.variant) {
            case 1:
            case 4:
                points[0] = new FloatPoint(x1 + c1, y1 + b1);
                points[1] = new FloatPoint(x1 + a4, y1);
                points[2] = new FloatPoint(x1 + wd - c1, y1 + b1);
                points[3] = new FloatPoint(x1 + wd - c, y1 + b1);
                points[4] = new FloatPoint(x1 + wd - c, y1 + ht - b - 2 * a);
                points[5] = new FloatPoint(x1 + wd - b1, y1 + ht - b - 2 * a);
                points[6] = new FloatPoint(x1 + wd - b1, y1 + ht - 2 * b - 2 * a);
                points[7] = new FloatPoint(x1 + wd, y1 + ht - b - a);
                points[8] = new FloatPoint(x1 + wd - b1, y1 + ht);
                points[9] = new FloatPoint(x1 + wd - b1, y1 + ht - b);
                points[10] = new FloatPoint(x1 + b1, y1 + ht - b);
                points[11] = new FloatPoint(x1 + b1, y1 + ht);
                points[12] = new FloatPoint(x1, y1 + ht - b - a);
                points[13] = new FloatPoint(x1 + b1, y1 + ht - 2 * b - 2 * a);
                points[14] = new FloatPoint(x1 + b1, y1 + ht - b - 2 * a);
                points[15] = new FloatPoint(x1 + c, y1 + ht - b - 2 * a);
                points[16] = new FloatPoint(x1 + c, y1 + b1);
                break;

            case 2:
            case 3:
                points[0] = new FloatPoint(x1 + c1, y1 + ht - b1);
                points[1] = new FloatPoint(x1 + a4, y1 + ht);
                points[2] = new FloatPoint(x1 + wd - c1, y1 + ht - b1);
                points[3] = new FloatPoint(x1 + wd - c, y1 + ht - b1);
                points[4] = new FloatPoint(x1 + wd - c, y1 + b + a1);
                points[5] = new FloatPoint(x1 + wd - b1, y1 + b + a1);
                // In this layout the side points 7 and 12 sit adj2 below the top, with 6 and 13 at
                // twice that depth.
                points[6] = new FloatPoint(x1 + wd - b1, y1 + 2 * adj2);
                points[7] = new FloatPoint(x1 + wd, y1 + adj2);
                points[8] = new FloatPoint(x1 + wd - b1, y1);
                points[9] = new FloatPoint(x1 + wd - b1, y1 + b);
                points[10] = new FloatPoint(x1 + b1, y1 + b);
                points[11] = new FloatPoint(x1 + b1, y1);
                points[12] = new FloatPoint(x1, y1 + adj2);
                points[13] = new FloatPoint(x1 + b1, y1 + 2 * adj2);
                points[14] = new FloatPoint(x1 + b1, y1 + 2 * adj2 - b);
                points[15] = new FloatPoint(x1 + c, y1 + 2 * adj2 - b);
                points[16] = new FloatPoint(x1 + c, y1 + ht - b1);
                break;

        }
        ShapePath shapePath = new ShapePath();

        shapePath.addPoints(points);
        return shapePath;
    }
}
