package app.sheet;

import android.graphics.Paint;

import geom2.Gradient;

/**
 * A textured paint: the texture's base colour, with the stop colours and border blend it is shaded
 * with (ShapeTextRenderer2.adjustPaintColors recolours all three). Drawn, it paints its base colour.
 */
class TextureFill extends geom2.Brush {
    private Color2 color;
    private Color2[] stops;
    private Gradient border;

    TextureFill(Color2 color, Color2[] stops) {
        this.color = color;
        this.stops = stops;
    }

    Color2 getColor() {
        return color;
    }

    void setColor(Color2 color) {
        this.color = color;
    }

    Color2[] getStops() {
        return stops;
    }

    void setStops(Color2[] stops) {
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
