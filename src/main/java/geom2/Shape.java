package geom2;

import android.graphics.Paint;

/**
 * The base of every brush (solid colour, gradient, image): what fills an area or a pen's line.
 * A brush sets itself on an android Paint through applyTo.
 */
public abstract class Shape {

    /**
     * A new brush with the same settings; changing it leaves this one as it is.
     */
    public abstract Shape duplicate();

    public Shape copy() {
        return duplicate();
    }

    /**
     * Sets this brush on the paint: its colour or its shader.
     */
    public abstract void applyTo(Paint paint);

    public void dispose() {
    }

    public void release() {
        dispose();
    }

    public void close() {
        dispose();
    }
}
