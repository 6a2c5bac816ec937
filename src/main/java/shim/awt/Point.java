/*
 * Integer point that reports its coordinates to Point2D as doubles. Equality against another Point
 * compares x and y exactly, and any other object is handed to the Point2D equals.
 */
package shim.awt;

import geom.Point2D;
import java.io.Serializable;

public class Point extends Point2D implements Serializable {


    public int x;


    public int y;

    public Point() {
        this(0, 0);
    }


    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }


    @Override
    public double getX() {
        return x;
    }


    @Override
    public double getY() {
        return y;
    }


    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Point) {
            Point point = (Point) obj;
            return x == point.x && y == point.y;
        } else {
            return super.equals(obj);
        }
    }

    public void setLocation(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        // For x=3 and y=4 this gives the class name followed by [x=3,y=4].
        return getClass().getName() + "[x=" + x + ",y=" + y + "]";
    }
}
