package gfx;

import app.sheet.ArgbColor;
import geom2.FloatPoint;
import geom2.PlotStyle;

/**
 * A run of text in the vector page model: font, colour, the baseline point it starts at and,
 * once set, the offset of the far edge of its box. alignment 0 starts the text at the origin,
 * 1 ends it at the offset, 2 centres it between the two.
 */
public class TextBlock {
    private final PlotStyle font;
    private final ArgbColor color;
    private FloatPoint origin;
    private final String text;
    private final boolean bold;
    private final boolean italic;
    private float offset = Float.NaN;
    public int alignment;

    public TextBlock(PlotStyle font, ArgbColor color, FloatPoint origin, String text, boolean bold, boolean italic) {
        this.font = font;
        this.color = color;
        this.origin = origin;
        this.text = text;
        this.bold = bold;
        this.italic = italic;
    }

    public String getText() {
        return this.text;
    }

    public PlotStyle getFont() {
        return this.font;
    }

    public ArgbColor getColor() {
        return this.color;
    }

    public FloatPoint getOrigin() {
        return this.origin;
    }

    public boolean isBold() {
        return this.bold;
    }

    public boolean isItalic() {
        return this.italic;
    }

    public float getOffset() {
        return this.offset;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    public void translate(FloatPoint by) {
        this.origin = new FloatPoint(this.origin.getXCoord() + by.getXCoord(), this.origin.getYCoord() + by.getYCoord());
        if (!Float.isNaN(this.offset))
            this.offset += by.getXCoord();
    }

    /** The x the text starts at for a text width, by the alignment. */
    public float startX(float textWidth) {
        if (Float.isNaN(this.offset) || this.alignment == 0)
            return this.origin.getXCoord();
        if (this.alignment == 1)
            return this.offset - textWidth;
        return (this.origin.getXCoord() + this.offset - textWidth) / 2f;
    }
}
