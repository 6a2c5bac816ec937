/*
 * Gives rectangles double-valued geometry: a subclass supplies the four accessors and setRect2,
 * and every derived edge, centre or bound is recomputed from them on each call. setFrame2 just
 * forwards to setRect2.
 */
package geom;

import shim.awt.Rectangle;

/** A rectangle with double accessors (the AWT shim's Rectangle2D); Double is its plain form. */
public abstract class Rectangle2D implements Cloneable {
    public abstract double getX();

    public abstract double getY();

    public abstract double getWidth();

    public abstract double getHeight();

    public abstract void setRect2(double x, double y, double width, double height);

    public void setFrame2(double x, double y, double width, double height) {
        setRect2(x, y, width, height);
    }

    public double getMinX2() {
        return getX();
    }

    public double getMinY2() {
        return getY();
    }

    public double getMaxX2() {
        return getX() + getWidth();
    }

    public double getMaxY2() {
        return getY() + getHeight();
    }

    public double getCenterX2() {
        return getX() + getWidth() / 2;
    }

    public double getCenterY2() {
        return getY() + getHeight() / 2;
    }

    /** The smallest int rectangle that holds this one. */
    public Rectangle getBounds() {
        // Floors the minimum corner and ceils the maximum one, so x = 1.5 and width 2 give x = 1
        // and width ceil(3.5) − 1 = 3.
        int x = (int) Math.floor(getX()), y = (int) Math.floor(getY());
        return new Rectangle(x, y, (int) Math.ceil(getMaxX2()) - x, (int) Math.ceil(getMaxY2()) - y);
    }

    public Rectangle2D getBounds2D() {
        // Double here is the nested Rectangle2D.Double, and the new copy does not follow later
        // changes to this one.
        return new Double(getX(), getY(), getWidth(), getHeight());
    }

    public static class Double extends Rectangle2D {
        public double x, y, width, height;

        public Double(double x, double y, double width, double height) {
            // Stores through setRect2, the same path that later resizing uses.
            setRect2(x, y, width, height);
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
        public double getWidth() {
            return width;
        }

        @Override
        public double getHeight() {
            return height;
        }

        @Override
        public void setRect2(double x, double y, double width, double height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
    }
}
