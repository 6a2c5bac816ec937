/*
 * Paints one solid ARGB colour that can be swapped through setColor.
 */
package geom2;

import android.graphics.Paint;

import app.sheet.ArgbColor;

/**
 * A brush of one solid colour.
 */
public class ColorFill extends Brush {

    private ArgbColor color;

    public ColorFill(ArgbColor color) {
        this.color = color;
    }

    public ArgbColor getColor() {
        return color;
    }

    public void setColor(ArgbColor color) {
        this.color = color;
    }

    @Override
    public ColorFill duplicate() {
        // The copy holds the same ArgbColor reference, so setColor on one fill does not change the
        // other.
        return new ColorFill(color);
    }

    @Override
    public ColorFill copy() {
        return duplicate();
    }

    @Override
    public void applyTo(Paint paint) {
        // Clears any shader left on the paint so that the flat colour shows through.
        paint.setShader(null);
        paint.setColor(color.getArgb());
    }
}
