package geom2;

import android.graphics.Paint;

import app.sheet.Color2;

/**
 * A brush of one solid colour.
 */
public class ColorFill extends Brush {

    private Color2 color;

    public ColorFill(Color2 color) {
        this.color = color;
    }

    public Color2 getColor() {
        return color;
    }

    public void setColor(Color2 color) {
        this.color = color;
    }

    @Override
    public ColorFill duplicate() {
        return new ColorFill(color);
    }

    @Override
    public ColorFill copy() {
        return duplicate();
    }

    @Override
    public void applyTo(Paint paint) {
        paint.setShader(null);
        paint.setColor(color.getArgb());
    }
}
