/*
 * Grows the bounds held in element 0 of the array until it reaches a given point; a point already
 * inside leaves it unchanged. Example: with left 10 and right 30, x 5 gives left 5 and width 25,
 * and x 40 gives width 30.
 */
package app.sheet;

import geom2.Bounds;

final class RectClamp
{
    public static void clampX(Bounds[] rect, float x)
    {
        if (x < rect[0].getLeft())
        {
            rect[0].setWidth(rect[0].getRight() - x);
            rect[0].setLeft(x);
        }
        else if (x > rect[0].getRight())
        {
            rect[0].setWidth(x - rect[0].getLeft());
        }
    }

    public static void clampBounds(Bounds[] rect, Point point)
    {
        clampX(rect, point.getXCoord());
        clampY(rect, point.getYCoord());
    }

    public static void clampY(Bounds[] rect, float y)
    {
        if (y < rect[0].getTop())
        {
            rect[0].setHeight(rect[0].getBottom() - y);
            rect[0].setTop(y);
        }
        else if (y > rect[0].getBottom())
        {
            rect[0].setHeight(y - rect[0].getTop());
        }
    }
}
