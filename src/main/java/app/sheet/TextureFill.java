package app.sheet;

import android.graphics.Paint;

import geom2.Gradient;

/**
 * A textured paint: the texture's base colour, with the stop colours and border blend it is shaded
 * with (ShapeTextRenderer2.adjustPaintColors recolours all three). Drawn, it paints its base colour.
 */
class TextureFill extends geom2.Brush {
    private ArgbColor color;
    private ArgbColor[] stops;
    private Gradient border;

    TextureFill(ArgbColor color, ArgbColor[] stops) {
        this.color = color;
        this.stops = stops;
    }

    ArgbColor getColor() {
        return color;
    }

    void setColor(ArgbColor color) {
        this.color = color;
    }

    ArgbColor[] getStops() {
        return stops;
    }

    void setStops(ArgbColor[] stops) {
        this.stops = stops;
    }

    Gradient getBorder() {
        return border;
    }

    void setBorder(Gradient border) {
        this.border = border;
    }

    @Override
    public TextureFill duplicate() {
        TextureFill t = new TextureFill(color, stops == null ? null : stops.clone());
        t.border = border == null ? null : border.copy();
        return t;
    }

    @Override
    public void applyTo(Paint paint) {
        paint.setShader(null);
        paint.setColor(color == null ? 0xFF000000 : color.getArgb());
    }
}
