/*
 * Builds the outline of an arrow joined to a rectangular box as one eleven-point polygon.
 * createPath2 first settles four layout values, x1, y1, x2 and y2, from the shape's adjustment
 * items, using fixed defaults for any value not supplied. It then derives the head depth and the
 * barb and shaft insets from them. The shape's variant picks the direction: variants 1 and 2 put
 * the box on the right with the tip at the left edge, and variants 3 and 4 put the box on the left
 * with the tip at the right edge.
 */
package app.sheet;

import geom2.Path;
import geom2.FloatPoint;
import geom2.Rect;
import app.sheet.MathUtil;

/**
 * Only the outline is defined here; the original position fields and the shape come from the base
 * class through the constructor.
 */
class BlockArrowGeometry extends ShapeRenderer5 {
    BlockArrowGeometry(RenderContext ctx, float x, float y, ShapeStyle2 shape) {
        super(ctx, x, y, shape);
    }

    @Override
    Path createPath2(Rect bounds) {
        // Absolute offset added to every point; the shape's own rectangle supplies only the size.
        float x = this.originalLeft;
        float y = this.originalTop;
        // The rectangle's right and bottom edges serve as the width and height.
        float width = this.shape.getRect().getRight();
        float height = this.shape.getRect().getBottom();
        // After scaling, x1 is the box's width and x2 the distance from the outer edge on the
        // box's side to where the head starts. y1 is how far the barbs sit from the top and bottom
        // edges, and y2 how far the shaft sits from them. A combination of adjustment ids not
        // matched below leaves all four at 0.
        float x1 = 0.0F;
        float y1 = 0.0F;
        float x2 = 0.0F;
        float y2 = 0.0F;
        // adjustment values are given in 1/21600 of the shape's size; ids 327-330 tell which value is set
        if (this.shape.itemList.items.size() != 1) {
            // Two items must come as an ascending pair of ids; each sets its own value and the
            // remaining two take the defaults.
            if (this.shape.itemList.items.size() != 2) {
                // Three items must likewise be in ascending id order; the one id left out decides
                // which value keeps its default.
                if (this.shape.itemList.items.size() != 3) {
                    // Four items are read by position as x1, y1, x2, y2 without checking their
                    // ids; any other count, including none, takes all four defaults.
                    if (this.shape.itemList.items.size() == 4) {
                        // x1 and x2 are counted back from the right edge: an adjustment of 5400 on
                        // a width of 216 gives x1 = 216 - 54 = 162.
                        x1 = width - MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(0)).getWidth()) / 21600.0F * width;
                        y1 = MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(1)).getWidth()) * height / 21600.0F;
                        x2 = width - MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(2)).getWidth()) * width / 21600.0F;
                        y2 = MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(3)).getWidth()) * height / 21600.0F;
                    } else {
                        // On a 216 by 216 shape the defaults give x1 ≈ 142.9, y1 ≈ 52.3, x2 ≈
                        // 181.1 and y2 ≈ 79.1.
                        x1 = 14294.0F * width / 21600.0F;
                        y1 = 5233.0F * height / 21600.0F;
                        x2 = 18106.0F * width / 21600.0F;
                        y2 = 7905.0F * height / 21600.0F;
                    }
                } else if (((AdjustValue)this.shape.itemList.items.get(0)).getHeight() == 327 && ((AdjustValue)this.shape.itemList.items.get(1)).getHeight() == 328 && ((AdjustValue)this.shape.itemList.items.get(2)).getHeight() == 329) {
                    x1 = width - MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(0)).getWidth()) / 21600.0F * width;
                    y1 = MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(1)).getWidth()) * height / 21600.0F;
                    x2 = width - MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(2)).getWidth()) * width / 21600.0F;
                    y2 = 7905.0F * height / 21600.0F;
                } else if (((AdjustValue)this.shape.itemList.items.get(0)).getHeight() == 327 && ((AdjustValue)this.shape.itemList.items.get(1)).getHeight() == 328 && ((AdjustValue)this.shape.itemList.items.get(2)).getHeight() == 330) {
                    x1 = width - MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(0)).getWidth()) / 21600.0F * width;
                    y1 = MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(1)).getWidth()) * height / 21600.0F;
                    x2 = 18106.0F * width / 21600.0F;
                    y2 = MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(2)).getWidth()) * height / 21600.0F;
                } else if (((AdjustValue)this.shape.itemList.items.get(0)).getHeight() == 327 && ((AdjustValue)this.shape.itemList.items.get(1)).getHeight() == 329 && ((AdjustValue)this.shape.itemList.items.get(2)).getHeight() == 330) {
                    x1 = width - MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(0)).getWidth()) / 21600.0F * width;
                    y1 = 5233.0F * height / 21600.0F;
                    x2 = width - MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(1)).getWidth()) * width / 21600.0F;
                    y2 = MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(2)).getWidth()) * height / 21600.0F;
                } else if (((AdjustValue)this.shape.itemList.items.get(0)).getHeight() == 328 && ((AdjustValue)this.shape.itemList.items.get(1)).getHeight() == 329 && ((AdjustValue)this.shape.itemList.items.get(2)).getHeight() == 330) {
                    x1 = 14294.0F * width / 21600.0F;
                    y1 = MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(0)).getWidth()) * height / 21600.0F;
                    x2 = width - MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(1)).getWidth()) * width / 21600.0F;
                    y2 = MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(2)).getWidth()) * height / 21600.0F;
                }
            } else if (((AdjustValue)this.shape.itemList.items.get(0)).getHeight() == 327 && ((AdjustValue)this.shape.itemList.items.get(1)).getHeight() == 328) {
                x1 = width - MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(0)).getWidth()) / 21600.0F * width;
                y1 = MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(1)).getWidth()) * height / 21600.0F;
                x2 = 18106.0F * width / 21600.0F;
                y2 = 7905.0F * height / 21600.0F;
            } else if (((AdjustValue)this.shape.itemList.items.get(0)).getHeight() == 327 && ((AdjustValue)this.shape.itemList.items.get(1)).getHeight() == 329) {
                x1 = width - MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(0)).getWidth()) / 21600.0F * width;
                y1 = 5233.0F * height / 21600.0F;
                x2 = width - MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(1)).getWidth()) * width / 21600.0F;
                y2 = 7905.0F * height / 21600.0F;
            } else if (((AdjustValue)this.shape.itemList.items.get(0)).getHeight() == 327 && ((AdjustValue)this.shape.itemList.items.get(1)).getHeight() == 330) {
                x1 = width - MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(0)).getWidth()) / 21600.0F * width;
                y1 = 5233.0F * height / 21600.0F;
                x2 = 18106.0F * width / 21600.0F;
                y2 = MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(1)).getWidth()) * height / 21600.0F;
            } else if (((AdjustValue)this.shape.itemList.items.get(0)).getHeight() == 328 && ((AdjustValue)this.shape.itemList.items.get(1)).getHeight() == 329) {
                x1 = 14294.0F * width / 21600.0F;
                y1 = MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(0)).getWidth()) * height / 21600.0F;
                x2 = width - MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(1)).getWidth()) * width / 21600.0F;
                y2 = 7905.0F * height / 21600.0F;
            } else if (((AdjustValue)this.shape.itemList.items.get(0)).getHeight() == 328 && ((AdjustValue)this.shape.itemList.items.get(1)).getHeight() == 330) {
                x1 = 14294.0F * width / 21600.0F;
                y1 = MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(0)).getWidth()) * height / 21600.0F;
                x2 = 18106.0F * width / 21600.0F;
                y2 = MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(1)).getWidth()) * height / 21600.0F;
            } else if (((AdjustValue)this.shape.itemList.items.get(0)).getHeight() == 329 && ((AdjustValue)this.shape.itemList.items.get(1)).getHeight() == 330) {
                x1 = 14294.0F * width / 21600.0F;
                y1 = 5233.0F * height / 21600.0F;
                x2 = width - MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(0)).getWidth()) * width / 21600.0F;
                y2 = MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(1)).getWidth()) * height / 21600.0F;
            }
        } else if (((AdjustValue)this.shape.itemList.items.get(0)).getHeight() == 327) {
            // A single item is matched by its id alone and sets only that one value, the rest
            // defaulting.
            x1 = width - MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(0)).getWidth()) / 21600.0F * width;
            y1 = 5233.0F * height / 21600.0F;
            x2 = 18106.0F * width / 21600.0F;
            y2 = 7905.0F * height / 21600.0F;
        } else if (((AdjustValue)this.shape.itemList.items.get(0)).getHeight() == 328) {
            x1 = 14294.0F * width / 21600.0F;
            y1 = MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(0)).getWidth()) * height / 21600.0F;
            x2 = 18106.0F * width / 21600.0F;
            y2 = 7905.0F * height / 21600.0F;
        } else if (((AdjustValue)this.shape.itemList.items.get(0)).getHeight() == 329) {
            x1 = 14294.0F * width / 21600.0F;
            y1 = 5233.0F * height / 21600.0F;
            x2 = width - MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(0)).getWidth()) * width / 21600.0F;
            y2 = 7905.0F * height / 21600.0F;
        } else if (((AdjustValue)this.shape.itemList.items.get(0)).getHeight() == 330) {
            x1 = 14294.0F * width / 21600.0F;
            y1 = 5233.0F * height / 21600.0F;
            x2 = 18106.0F * width / 21600.0F;
            y2 = MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(0)).getWidth()) * height / 21600.0F;
        }

        // The derived values reduce to simple ones: headInset equals y1, shaftInset equals y2 and
        // shaftLength equals x2, while headDepth is the head's length.
        float halfHeight = height / 2.0F;
        // With the defaults on 216 by 216: headDepth ≈ 34.9, shaftLength ≈ 181.1, headInset ≈ 52.3
        // and shaftInset ≈ 79.1, so the barbs spread wider than the shaft.
        float headDepth = width - x2;
        float shaftLength = width - headDepth;
        float headInset = halfHeight - (halfHeight - y1);
        float shaftInset = halfHeight - (height - y2 * 2.0F) / 2.0F;
        Path path = new Path();
        FloatPoint[] points = new FloatPoint[11];
        // Each handled variant fills all eleven slots, and the point order walks the outline once
        // around.
        switch (this.shape.variant) {
            case 1:
            case 2:
                // Starts at the box's top-left and goes round the box. It then runs in along the
                // lower shaft edge to the lower barb, out to the tip at the left edge's
                // mid-height, and back along the upper side.
                points[0] = new FloatPoint(width + x - x1, y);
                points[1] = new FloatPoint(width + x, y);
                points[2] = new FloatPoint(width + x, y + height);
                points[3] = new FloatPoint(width + x - x1, y + height);
                points[4] = new FloatPoint(width + x - x1, y + height - shaftInset);
                points[5] = new FloatPoint(headDepth + x, y + height - shaftInset);
                points[6] = new FloatPoint(headDepth + x, y + height - headInset);
                points[7] = new FloatPoint(x, y + halfHeight);
                points[8] = new FloatPoint(headDepth + x, y + headInset);
                points[9] = new FloatPoint(headDepth + x, y + shaftInset);
                points[10] = new FloatPoint(width + x - x1, y + shaftInset);
                break;
            case 3:
            case 4:
                // Mirror of the case above: the box spans x to x + x1, the shaft runs to x2 and
                // the tip sits at the right edge's mid-height.
                points[0] = new FloatPoint(x, y);
                points[1] = new FloatPoint(x1 + x, y);
                points[2] = new FloatPoint(x1 + x, y + shaftInset);
                points[3] = new FloatPoint(shaftLength + x, y + shaftInset);
                points[4] = new FloatPoint(shaftLength + x, y + headInset);
                points[5] = new FloatPoint(x + width, y + halfHeight);
                points[6] = new FloatPoint(shaftLength + x, y + height - headInset);
                points[7] = new FloatPoint(shaftLength + x, y + height - shaftInset);
                points[8] = new FloatPoint(x1 + x, y + height - shaftInset);
                points[9] = new FloatPoint(x1 + x, y + height);
                points[10] = new FloatPoint(x, y + height);
                break;
            // Any other variant returns the path with no points added.
            default:
                return path;
        }

        path.addPolygon(points);
        return path;
    }
}
