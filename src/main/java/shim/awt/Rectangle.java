/*
 * Integer rectangle exposed to Rectangle2D through double getters. getBounds and getBounds2D
 * return new copies, so callers cannot alter the original's public fields through them. The double
 * setters, the min, max and center getters, clone, equals, hashCode and toString all throw
 * IllegalArgumentException, so code holding a Rectangle2D reference must stick to getX, getY,
 * getWidth and getHeight.
 */
package shim.awt;

import geom.Rectangle2D;
import java.io.Serializable;

public class Rectangle extends Rectangle2D implements Serializable {

    public int x;

    public int y;

    public int width;

    public int height;



    /**
     * Zero origin and zero size, the box Polygon returns when it has no points.
     */
    public Rectangle() {
        this(0, 0, 0, 0);
    }


    /**
     * Width and height are stored as given, with no check for negative values.
     */
    public Rectangle(int _x, int _y, int width, int height) {
        this.x = _x;
        this.y = _y;
        this.width = width;
        this.height = height;
    }


    /**
     * Copies the four fields, so later changes to r do not reach this rectangle; a null r throws
     * NullPointerException.
     */
    public Rectangle(Rectangle r) {
        this(r.x, r.y, r.width, r.height);
    }


    @Override
    public void setRect2(double x, double y, double width, double height) {
        throw new IllegalArgumentException("Unsupported API: Rectangle#setRect(double, double, double, double)");
    }

    @Override
    public void setFrame2(double x, double y, double width, double height) {
        throw new IllegalArgumentException("Unsupported API: Rectangle#setFrame(double, double, double, double)");
    }

    /**
     * Polygon relies on this copy, which keeps its cached bounds from being altered through a
     * returned box.
     */
    @Override
    public Rectangle getBounds() {
        return new Rectangle(x, y, width, height);
    }

    @Override
    public Rectangle2D getBounds2D() {
        return new Rectangle(x, y, width, height);
    }

    @Override
    public Object clone() {
        throw new IllegalArgumentException("Unsupported API: Rectangle#clone()");
    }

    /**
     * Because equals and hashCode throw, rectangles cannot be compared or used as keys in hash
     * collections.
     */
    @Override
    public boolean equals(Object obj) {
        throw new IllegalArgumentException("Unsupported API: Rectangle#equals(java.lang.Object)");
    }

    @Override
    public double getX() {
        return x;
    }

    @Override
    public int hashCode() {
        throw new IllegalArgumentException("Unsupported API: Rectangle#hashCode()");
    }

    @Override
    public double getY() {
        return y;
    }

    @Override
    public double getHeight() {
        return height;
    }

    @Override
    public double getWidth() {
        return width;
    }

    @Override
    public double getMaxX2() {
        throw new IllegalArgumentException("Unsupported API: Rectangle#getMaxX()");
    }

    @Override
    public double getMaxY2() {
        throw new IllegalArgumentException("Unsupported API: Rectangle#getMaxY()");
    }

    @Override
    public double getMinX2() {
        throw new IllegalArgumentException("Unsupported API: Rectangle#getMinX()");
    }

    @Override
    public String toString() {
        throw new IllegalArgumentException("Unsupported API: Rectangle#toString()");
    }

    @Override
    public double getMinY2() {
        throw new IllegalArgumentException("Unsupported API: Rectangle#getMinY()");
    }

    @Override
    public double getCenterX2() {
        throw new IllegalArgumentException("Unsupported API: Rectangle#getCenterX()");
    }

    @Override
    public double getCenterY2() {
        throw new IllegalArgumentException("Unsupported API: Rectangle#getCenterY()");
    }
}
