/*
 * Draws a rectangle with one corner cut off diagonally: variant 1 cuts top-right, 2 bottom-right,
 * 3 bottom-left and 4 top-left. The cut length is the first adjust value as a fraction of the
 * shorter side, or 16% of that side by default. createPath traces the outline. insetRect pulls the
 * label area in by half the cut from the two sides that meet the cut corner.
 */
package app.sheet;

import geom2.Rect;

import app.sheet.ShapePath;
import geom2.Bounds;
import app.sheet.Point;

class SnipRectangleShape extends DrawnShape {

    SnipRectangleShape(RenderContext rc, float left, float top, ShapeModel
                       element) throws Exception {
        super(rc, left, top, element);
    }

    /**
     * Returns r itself when the cut is zero or negative, and otherwise a new Bounds. Example: a
     * 200 by 100 rectangle with no adjust values gives a cut of 16, so variant 1 moves the top
     * down by 8 and narrows the width by 8. A variant outside 1..4 returns an uninset copy.
     */
    private Rect insetRect(Rect r) {
        float snipvalue;
        if (element.getAdjustValues() != null && element.getAdjustValues().items.
            size() > 0) {
            snipvalue = Math.min(r.getWidth(), r.getHeight()) *
                NumberConverter.toFloat(element.
                    getAdjustValues().items.get(0)) / 100000f;
        } else {
            snipvalue = Math.min(r.getWidth(), r.getHeight()) * .16f;
        }
        if (snipvalue <= 0) {
            return r;
        }

        Rect textRect = new Bounds(r.getLeft(), r.getTop(), r.getWidth(),
                                     r.getHeight());

        float l = 0f;
        float t = 0f;
        float b = 0f;
        float ri = 0f;
        switch (element.getVariant()) {
        case 1:
            ri = t = snipvalue / 2;
            break;
        case 2:
            ri = b = snipvalue / 2;
            break;
        case 3:
            l = b = snipvalue / 2;
            break;
        case 4:
            l = t = snipvalue / 2;
            break;
        default:
            break;
        }

        textRect.setLeft(textRect.getLeft() + l);
        textRect.setWidth(textRect.getWidth() - l);
        textRect.setWidth(textRect.getWidth() - ri);
        textRect.setTop(textRect.getTop() + t);
        textRect.setHeight(textRect.getHeight() - t);
        textRect.setHeight(textRect.getHeight() - b);

        return textRect;


    }

    @Override
    ShapePath createPath(Rect r) {
        ShapePath ret = new ShapePath();
        float snipvalue;
        if (element.getAdjustValues() != null && element.getAdjustValues().items.
            size() > 0) {
            snipvalue = Math.min(r.getWidth(), r.getHeight()) *
                NumberConverter.toFloat(element.
                    getAdjustValues().items.get(0)) / 100000f;
        } else {
            snipvalue = Math.min(r.getWidth(), r.getHeight()) * .16f;
        }
        if (snipvalue <= 0) {
            ret.addRect(r);
        } else {

            Point[] p = new Point[5];

            switch (element.getVariant()) {
            case 1:
                p[0] = new Point(r.getLeft(), r.getTop());
                p[1] = new Point(r.getRight() - snipvalue, r.getTop());
                p[2] = new Point(r.getRight(), snipvalue + r.getTop());
                p[3] = new Point(r.getRight(), r.getBottom());
                p[4] = new Point(r.getLeft(), r.getBottom());
                break;
            case 2:
                p[0] = new Point(r.getLeft(), r.getTop());
                p[1] = new Point(r.getRight(), r.getTop());
                p[2] = new Point(r.getRight(), r.getBottom() - snipvalue);
                p[3] = new Point(r.getRight() - snipvalue, r.getBottom());
                p[4] = new Point(r.getLeft(), r.getBottom());
                break;
            case 3:
                p[0] = new Point(r.getLeft(), r.getTop());
                p[1] = new Point(r.getRight(), r.getTop());
                p[2] = new Point(r.getRight(), r.getBottom());
                p[3] = new Point(r.getLeft() + snipvalue, r.getBottom());
                p[4] = new Point(r.getLeft(), r.getBottom() - snipvalue);
                break;
            case 4:
                p[0] = new Point(r.getLeft() + snipvalue, r.getTop());
                p[1] = new Point(r.getRight(), r.getTop());
                p[2] = new Point(r.getRight(), r.getBottom());
                p[3] = new Point(r.getLeft(), r.getBottom());
                p[4] = new Point(r.getLeft(), snipvalue + r.getTop());
                break;
            }

            ret.addLine(p[0], p[1]);
            ret.addLine(p[1], p[2]);
            ret.addLine(p[2], p[3]);
            ret.addLine(p[3], p[4]);
            ret.addLine(p[4], p[0]);
        }

        ret.close();
        return ret;
    }

    @Override
    void drawLabel() throws Exception {
        // The label area starts from the model's own rectangle minus the corner inset, not from
        // the drawing position.
        super.drawLabelText(insetRect(element.getRect()));
    }
}
