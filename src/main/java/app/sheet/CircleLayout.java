/*
 * Builds the outline of an arrow shape as nine points inside the given rectangle. The outline has
 * a triangular head with its tip on one edge and an L-shaped stem running from under the head to
 * the opposite corner. createPath2 derives the head and stem sizes from up to three adjust values
 * on the shape, using fixed fractions of the width or height for any it does not take from the
 * list. The shape's variant picks one of four mirrored orientations.
 */
package app.sheet;

import geom2.FloatPoint;
import geom2.Rect;

class CircleLayout extends ShapeRenderer5 {
    CircleLayout(final RenderContext canvas, final float left, final float top, final ShapeStyle2 shape) {
        super(canvas, left, top, shape);
    }
    
    @Override
    ShapePath createPath2(final Rect rect) {
        final float left = rect.getLeft();
        final float top = rect.getTop();
        final float width = rect.getWidth();
        final float height = rect.getHeight();
        float n;
        float n2;
        float n3;
        // Adjust values are given in 1/21600 of the shape size.
        if (this.shape.itemList.items.size() == 3) {
            // With three values, the first sets n, the head's near base corner, and the second
            // sets n2, the stem's outer edge, both scaled by the width. The third sets n3, the
            // head height, scaled by the height.
            n = UnitConverter.toFloat(((AdjustValue)this.shape.itemList.items.get(0)).getWidth()) / 21600.0f * width;
            n2 = UnitConverter.toFloat(((AdjustValue)this.shape.itemList.items.get(1)).getWidth()) * width / 21600.0f;
            n3 = UnitConverter.toFloat(((AdjustValue)this.shape.itemList.items.get(2)).getWidth()) * height / 21600.0f;
        }
        else if (this.shape.itemList.items.size() == 2) {
            // With two values only n2 and n3 come from the list, and n falls back to its fixed
            // fraction of the width.
            n = width * 0.41351852f;
            n2 = UnitConverter.toFloat(((AdjustValue)this.shape.itemList.items.get(0)).getWidth()) * width / 21600.0f;
            n3 = UnitConverter.toFloat(((AdjustValue)this.shape.itemList.items.get(1)).getWidth()) * height / 21600.0f;
        }
        else if (this.shape.itemList.items.size() == 1) {
            // A single value sets n, while n2 and n3 keep their fixed fractions.
            n = UnitConverter.toFloat(Integer.valueOf(((AdjustValue)this.shape.itemList.items.get(0)).getWidth())) / 21600.0f * width;
            n2 = width * 0.8565278f;
            n3 = height * 0.33185184f;
        }
        else {
            // With no adjust values, or more than three, all three use fixed fractions: for a 100
            // by 100 rectangle n is about 41.35, n2 about 85.65 and n3 about 33.19.
            n = width * 0.41351852f;
            n2 = width * 0.8565278f;
            n3 = height * 0.33185184f;
        }
        // n4 is how far the head overhangs each side of the stem, n5 is the thickness of the stem
        // and of the arm, n6 is half of n5, and n7 is half the head's base, so the head spans 2 *
        // n7 = width - n. With the defaults on width 100: n4 ≈ 14.35, n5 ≈ 29.95, n7 ≈ 29.32.
        final float n4 = width - n2;
        final float n5 = width - n - n4 * 2.0f;
        final float n6 = n5 / 2.0f;
        final float n7 = n4 + n6;
        final ShapePath shapePath = new ShapePath();
        final FloatPoint[] array = new FloatPoint[9];
        // Nine outline points, placed according to the shape's orientation.
        switch (this.shape.variant) {
            // Any other variant leaves all nine entries null, and that array still goes to
            // setPoints.
            default: {
                break;
            }
            // Head at top right pointing up, stem down to the bottom edge, arm along the bottom to
            // the left edge. With the defaults on 100 by 100, the tip sits at (70.68, 0), the base
            // runs from x 41.35 to 100 at y 33.19, and the stem spans x 55.70 to 85.65.
            case 1: {
                array[0] = new FloatPoint(left + (width - 2.0f * n7), top + n3);
                array[1] = new FloatPoint(left + (width - n7), top);
                array[2] = new FloatPoint(left + width, top + n3);
                array[3] = new FloatPoint(left + (width - (n7 - n6)), top + n3);
                array[4] = new FloatPoint(left + (width - (n7 - n6)), top + height);
                array[5] = new FloatPoint(left, top + height);
                array[6] = new FloatPoint(left, top + (height - n5));
                array[7] = new FloatPoint(left + (width - n5 - (n7 - n6)), top + (height - n5));
                array[8] = new FloatPoint(left + (width - n5 - (n7 - n6)), top + n3);
                break;
            }
            // Variant 1 mirrored both ways: head at bottom left pointing down, arm along the top
            // to the right edge.
            case 3: {
                array[0] = new FloatPoint(left + 2.0f * n7, top + height - n3);
                array[1] = new FloatPoint(left + n7, top + height);
                array[2] = new FloatPoint(left, top + height - n3);
                array[3] = new FloatPoint(left + (n7 - n6), top + height - n3);
                array[4] = new FloatPoint(left + (n7 - n6), top);
                array[5] = new FloatPoint(left + width, top);
                array[6] = new FloatPoint(left + width, top + n5);
                array[7] = new FloatPoint(left + n5 + (n7 - n6), top + n5);
                array[8] = new FloatPoint(left + n5 + (n7 - n6), top + height - n3);
                break;
            }
            // Variant 1 flipped vertically: head at bottom right pointing down, arm along the top
            // to the left edge.
            case 2: {
                array[0] = new FloatPoint(left + (width - 2.0f * n7), top + height - n3);
                array[1] = new FloatPoint(left + (width - n7), top + height);
                array[2] = new FloatPoint(left + width, top + height - n3);
                array[3] = new FloatPoint(left + (width - (n7 - n6)), top + height - n3);
                array[4] = new FloatPoint(left + (width - (n7 - n6)), top);
                array[5] = new FloatPoint(left, top);
                array[6] = new FloatPoint(left, top + n5);
                array[7] = new FloatPoint(left + (width - n5 - (n7 - n6)), top + n5);
                array[8] = new FloatPoint(left + (width - n5 - (n7 - n6)), top + height - n3);
                break;
            }
            // Variant 1 flipped horizontally: head at top left pointing up, arm along the bottom
            // to the right edge.
            case 4: {
                array[0] = new FloatPoint(left + 2.0f * n7, top + n3);
                array[1] = new FloatPoint(left + n7, top);
                array[2] = new FloatPoint(left, top + n3);
                array[3] = new FloatPoint(left + (n7 - n6), top + n3);
                array[4] = new FloatPoint(left + (n7 - n6), top + height);
                array[5] = new FloatPoint(left + width, top + height);
                array[6] = new FloatPoint(left + width, top + height - n5);
                array[7] = new FloatPoint(left + n5 + (n7 - n6), top + height - n5);
                array[8] = new FloatPoint(left + n5 + (n7 - n6), top + n3);
                break;
            }
        }
        shapePath.setPoints(array);
        return shapePath;
    }
}
