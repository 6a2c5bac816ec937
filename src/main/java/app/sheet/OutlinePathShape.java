/*
 * Builds an 18-point outline inside a given rectangle from four lengths a, b, c and d, and the
 * outline is mirror-symmetric left to right and top to bottom. Each length starts from a default
 * fraction of the bounds. Entries in the inherited shape's adjustment list can override it: each
 * entry names its target through getHeight() and supplies its value through getWidth() on a
 * 0–21600 scale. The chosen lengths become three helper spans and then absolute points offset by
 * the rectangle's left and top. These are stored in a new ShapePath that is returned to the
 * caller.
 */
package app.sheet;

import app.sheet.UnitConverter;
import geom2.FloatPoint;
import geom2.Rect;
import app.sheet.ShapePath;

/**
 * Supplies only the path geometry; construction and the this.shape field read below come from
 * ShapeRenderer5.
 */
class OutlinePathShape extends ShapeRenderer5 {

    OutlinePathShape(RenderContext cn, float x, float y, ShapeStyle2 style) {
        super(cn, x, y, style);
    }

    /**
     * Returns a fresh path on every call, so results depend only on the bounds and this.shape's
     * items. When the list holds one to four entries, each one is cast to AdjustValue, so any
     * other element type throws ClassCastException.
     */
    @Override
    ShapePath createPath2(Rect bounds) {
        ShapePath shape = new ShapePath();

        // Fixed at 18 entries; every slot is filled below before the array reaches the path.
        FloatPoint[] points = new FloatPoint[18];
        // Default geometry in 21600-unit shape coordinates; adjustment values replace individual defaults.
        float a = bounds.height() * 0.25462964f;
        float b = bounds.width() * 5200.0f / 21600.0f;
        float c = bounds.height() * 2630.0f / 21600.0f;
        float d = bounds.width() * 8193.0f / 21600.0f;

        // The entry count picks the branch; zero entries, or more than four, match nothing that
        // changes the values, so the defaults above stay in force.
        switch (this.shape.itemList.items.size()) {
            case 0:
                break;
            case 1:
                // For a single entry, id 327 overrides a, 328 overrides b and 329 overrides c,
                // while any other id, not only 330, overrides d. For example, id 327 with value
                // 10800 on a 200-high rectangle gives a = 200 × 10800 / 21600 = 100.
                if (((AdjustValue)this.shape.itemList.items.get(0)).getHeight() == 327) {
                    a = bounds.height() * (NumberConverter.toFloat(((AdjustValue)this.shape.itemList.items.get(0)).getWidth()) / 21600.0f);
                    b = bounds.width() * 5200.0f / 21600.0f;
                    c = bounds.height() * 2630.0f / 21600.0f;
                    d = bounds.width() * 8193.0f / 21600.0f;
                }
                else if (((AdjustValue)this.shape.itemList.items.get(0)).getHeight() == 328) {
                    a = bounds.height() * 0.25462964f;
                    b = bounds.width() * NumberConverter.toFloat(((AdjustValue)this.shape.itemList.items.get(0)).getWidth()) / 21600.0f;
                    c = bounds.height() * 2630.0f / 21600.0f;
                    d = bounds.width() * 8193.0f / 21600.0f;
                }
                else if (((AdjustValue)this.shape.itemList.items.get(0)).getHeight() == 329) {
                    a = bounds.height() * 0.25462964f;
                    b = bounds.width() * 5200.0f / 21600.0f;
                    c = bounds.height() * NumberConverter.toFloat(((AdjustValue)this.shape.itemList.items.get(0)).getWidth()) / 21600.0f;
                    d = bounds.width() * 8193.0f / 21600.0f;
                }
                else {
                    a = bounds.height() * 0.25462964f;
                    b = bounds.width() * 5200.0f / 21600.0f;
                    c = bounds.height() * 2630.0f / 21600.0f;
                    d = bounds.width() * NumberConverter.toFloat(((AdjustValue)this.shape.itemList.items.get(0)).getWidth()) / 21600.0f;
                }
                break;

            case 2:
                // Two entries must carry ids from 327–330 in strictly increasing order, with one
                // branch per pair; the first entry fills the lower-id length, the second the
                // higher, and the other two keep their defaults.
                if (((AdjustValue)this.shape.itemList.items.get(0)).getHeight() == 327
                        && ((AdjustValue)this.shape.itemList.items.get(1)).getHeight() == 328) {
                    a = bounds.height() * (NumberConverter.toFloat(((AdjustValue)this.shape.itemList.items.get(0)).getWidth()) / 21600.0f);
                    b = bounds.width() * NumberConverter.toFloat(((AdjustValue)this.shape.itemList.items.get(1)).getWidth()) / 21600.0f;
                    c = bounds.height() * 2630.0f / 21600.0f;
                    d = bounds.width() * 8193.0f / 21600.0f;
                }
                else if (((AdjustValue)this.shape.itemList.items.get(0)).getHeight() == 327
                        && ((AdjustValue)this.shape.itemList.items.get(1)).getHeight() == 329) {
                    a = bounds.height() * (NumberConverter.toFloat(((AdjustValue)this.shape.itemList.items.get(0)).getWidth()) / 21600.0f);
                    b = bounds.width() * 5200.0f / 21600.0f;
                    c = bounds.height() * NumberConverter.toFloat(((AdjustValue)this.shape.itemList.items.get(1)).getWidth()) / 21600.0f;
                    d = bounds.width() * 8193.0f / 21600.0f;
                }
                else if (((AdjustValue)this.shape.itemList.items.get(0)).getHeight() == 327
                        && ((AdjustValue)this.shape.itemList.items.get(1)).getHeight() == 330) {
                    a = bounds.height() * (NumberConverter.toFloat(((AdjustValue)this.shape.itemList.items.get(0)).getWidth()) / 21600.0f);
                    b = bounds.width() * 5200.0f / 21600.0f;
                    c = bounds.height() * 2630.0f / 21600.0f;
                    d = bounds.width() * NumberConverter.toFloat(((AdjustValue)this.shape.itemList.items.get(1)).getWidth()) / 21600.0f;
                }
                else if (((AdjustValue)this.shape.itemList.items.get(0)).getHeight() == 328
                        && ((AdjustValue)this.shape.itemList.items.get(1)).getHeight() == 329) {
                    a = bounds.height() * 0.25462964f;
                    b = bounds.width() * NumberConverter.toFloat(((AdjustValue)this.shape.itemList.items.get(0)).getWidth()) / 21600.0f;
                    c = bounds.height() * NumberConverter.toFloat(((AdjustValue)this.shape.itemList.items.get(1)).getWidth()) / 21600.0f;
                    d = bounds.width() * 8193.0f / 21600.0f;
                }
                else if (((AdjustValue)this.shape.itemList.items.get(0)).getHeight() == 328
                        && ((AdjustValue)this.shape.itemList.items.get(1)).getHeight() == 330) {
                    a = bounds.height() * 0.25462964f;
                    b = bounds.width() * NumberConverter.toFloat(((AdjustValue)this.shape.itemList.items.get(0)).getWidth()) / 21600.0f;
                    c = bounds.height() * 2630.0f / 21600.0f;
                    d = bounds.width() * NumberConverter.toFloat(((AdjustValue)this.shape.itemList.items.get(1)).getWidth()) / 21600.0f;
                }
                else if (((AdjustValue)this.shape.itemList.items.get(0)).getHeight() == 329
                        && ((AdjustValue)this.shape.itemList.items.get(1)).getHeight() == 330) {
                    a = bounds.height() * 0.25462964f;
                    b = bounds.width() * 5200.0f / 21600.0f;
                    c = bounds.height() * NumberConverter.toFloat(((AdjustValue)this.shape.itemList.items.get(0)).getWidth()) / 21600.0f;
                    d = bounds.width() * NumberConverter.toFloat(((AdjustValue)this.shape.itemList.items.get(1)).getWidth()) / 21600.0f;
                }
                else {
                    a = 0.0f;
                    b = 0.0f;
                    c = 0.0f;
                    d = 0.0f;
                }
                break;
            case 3:
                // Three entries must form one of the four increasing id triples drawn from
                // 327–330; they fill their lengths in id order, and the length whose id is left
                // out keeps its default.
                if (((AdjustValue)this.shape.itemList.items.get(0)).getHeight() == 327
                        && ((AdjustValue)this.shape.itemList.items.get(1)).getHeight() == 328
                        && ((AdjustValue)this.shape.itemList.items.get(2)).getHeight() == 329) {
                    a = bounds.height() * (NumberConverter.toFloat(((AdjustValue)this.shape.itemList.items.get(0)).getWidth()) / 21600.0f);
                    b = bounds.width() * NumberConverter.toFloat(((AdjustValue)this.shape.itemList.items.get(1)).getWidth()) / 21600.0f;
                    c = bounds.height() * NumberConverter.toFloat(((AdjustValue)this.shape.itemList.items.get(2)).getWidth()) / 21600.0f;
                    d = bounds.width() * 8193.0f / 21600.0f;
                }
                else if (((AdjustValue)this.shape.itemList.items.get(0)).getHeight() == 327
                        && ((AdjustValue)this.shape.itemList.items.get(1)).getHeight() == 329
                        && ((AdjustValue)this.shape.itemList.items.get(2)).getHeight() == 330) {
                    a = bounds.height() * (NumberConverter.toFloat(((AdjustValue)this.shape.itemList.items.get(0)).getWidth()) / 21600.0f);
                    b = bounds.width() * 5200.0f / 21600.0f;
                    c = bounds.height() * NumberConverter.toFloat(((AdjustValue)this.shape.itemList.items.get(1)).getWidth()) / 21600.0f;
                    d = bounds.width() * NumberConverter.toFloat(((AdjustValue)this.shape.itemList.items.get(2)).getWidth()) / 21600.0f;
                }
                else if (((AdjustValue)this.shape.itemList.items.get(0)).getHeight() == 328
                        && ((AdjustValue)this.shape.itemList.items.get(1)).getHeight() == 329
                        && ((AdjustValue)this.shape.itemList.items.get(2)).getHeight() == 330) {
                    a = bounds.height() * 0.25462964f;
                    b = bounds.width() * NumberConverter.toFloat(((AdjustValue)this.shape.itemList.items.get(0)).getWidth()) / 21600.0f;
                    c = bounds.height() * NumberConverter.toFloat(((AdjustValue)this.shape.itemList.items.get(1)).getWidth()) / 21600.0f;
                    d = bounds.width() * NumberConverter.toFloat(((AdjustValue)this.shape.itemList.items.get(2)).getWidth()) / 21600.0f;
                }
                else if (((AdjustValue)this.shape.itemList.items.get(0)).getHeight() == 327
                        && ((AdjustValue)this.shape.itemList.items.get(1)).getHeight() == 328
                        && ((AdjustValue)this.shape.itemList.items.get(2)).getHeight() == 330) {
                    a = bounds.height() * (NumberConverter.toFloat(((AdjustValue)this.shape.itemList.items.get(0)).getWidth()) / 21600.0f);
                    b = bounds.width() * NumberConverter.toFloat(((AdjustValue)this.shape.itemList.items.get(1)).getWidth()) / 21600.0f;
                    c = bounds.height() * 2630.0f / 21600.0f;
                    d = bounds.width() * NumberConverter.toFloat(((AdjustValue)this.shape.itemList.items.get(2)).getWidth()) / 21600.0f;
                }
                else {
                    a = 0.0f;
                    b = 0.0f;
                    c = 0.0f;
                    d = 0.0f;
                }
                break;

            // With four entries the ids are not checked: the entries are taken by position as a,
            // b, c and d, whatever their getHeight() values are.
            case 4:
                a = bounds.height() * (NumberConverter.toFloat(((AdjustValue)this.shape.itemList.items.get(0)).getWidth()) / 21600.0f);
                b = bounds.width() * NumberConverter.toFloat(((AdjustValue)this.shape.itemList.items.get(1)).getWidth()) / 21600.0f;
                c = bounds.height() * NumberConverter.toFloat(((AdjustValue)this.shape.itemList.items.get(2)).getWidth()) / 21600.0f;
                d = bounds.width() * NumberConverter.toFloat(((AdjustValue)this.shape.itemList.items.get(3)).getWidth()) / 21600.0f;
                break;
        }
        // adj2 is the gap from x = b to the center, adj3 the width between the lines x = d and x =
        // width − d, and adj4 the height between y = a and y = height − a. Below, width/2 + adj3/2
        // reduces to width − d, and b + adj2 − adj3/2 reduces to d. Nothing is clamped, so a d
        // above half the width makes adj3 negative and swaps the two inner columns.
        float adj2 = bounds.width() / 2.0f - b;
        float adj3 = bounds.width() - 2.0f * d;
        float adj4 = bounds.height() - 2.0f * a;

        // Points run from the top-edge midpoint through the right half to the bottom-edge midpoint
        // at index 9, then back through the left half. For k from 1 to 8, point k mirrors point 18
        // − k across the vertical center and point 9 − k across the horizontal center.
        points[0] = new FloatPoint(bounds.left() + bounds.width()/2.0f, bounds.top());
        // With default lengths on a 216 × 216 rectangle at the origin, b = 52, c = 26.3 and d =
        // 81.93, giving point 1 = (164, 26.3), point 2 = (134.07, 26.3), point 3 = (134.07, 55)
        // and point 4 = (216, 55).
        points[1] = new FloatPoint(bounds.left() + bounds.width() - b, bounds.top() + c);
        points[2] = new FloatPoint(bounds.left() + bounds.width()/2.0f + adj3/2.0f, bounds.top() + c);
        points[3] = new FloatPoint(bounds.left() + bounds.width()/2.0f + adj3/2.0f, bounds.top() + a);
        points[4] = new FloatPoint(bounds.left() + bounds.width(), bounds.top() + a);
        points[5] = new FloatPoint(bounds.left() + bounds.width(), bounds.top() + a + adj4);
        points[6] = new FloatPoint(bounds.left() + bounds.width()/2.0f + adj3/2.0f, bounds.top() + a + adj4);
        points[7] = new FloatPoint(bounds.left() + bounds.width()/2.0f + adj3/2.0f, bounds.top() + a + adj4 + a - c);
        points[8] = new FloatPoint(bounds.left() + bounds.width() - b, bounds.top() + a + adj4 + a - c);
        // The bottom apex, which is the only point other than index 0 on the vertical center line.
        points[9] = new FloatPoint(bounds.left() + bounds.width()/2.0f, bounds.top() + bounds.height());
        points[10] = new FloatPoint(bounds.left() + b, bounds.top() + a + adj4 + a - c);
        points[11] = new FloatPoint(bounds.left() + b + adj2 - adj3/2.0f, bounds.top() + a + adj4 + a - c);
        points[12] = new FloatPoint(bounds.left() + b + adj2 - adj3/2.0f, bounds.top() + a + adj4);
        points[13] = new FloatPoint(bounds.left(), bounds.top() + a + adj4);
        points[14] = new FloatPoint(bounds.left(), bounds.top() + a);
        points[15] = new FloatPoint(bounds.left() + d, bounds.top() + a);
        points[16] = new FloatPoint(bounds.left() + d, bounds.top() + c);
        points[17] = new FloatPoint(bounds.left() + b, bounds.top() + c);


        // The array ends at index 17, one point before the start; index 0 is not repeated at the
        // end.
        shape.setPoints(points);
        return shape;
    }
}
