package geom2;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * A font: family name, size and style flags (1 bold, 2 italic, 4 underline, 8 strikeout). The
 * size is in points unless a unit says otherwise (2 pixels, 3 points).
 */
public class PlotStyle {

    private final String name;
    private final float size;
    private final int style;
    private final int unit;
    private Metrics metrics;

    public PlotStyle(String name, float size) {
        this(name, size, 0, 3);
    }

    public PlotStyle(String name, float size, int style) {
        this(name, size, style, 3);
    }

    public PlotStyle(String name, float size, int style, int unit) {
        this.name = name;
        this.size = size;
        this.style = style;
        this.unit = unit;
    }

    public String getName() {
        return name;
    }

    public String getFamily() {
        return name;
    }

    public String getFontFamily() {
        return name;
    }

    public String getFontName() {
        return name;
    }

    public float getSize() {
        return size;
    }

    public float getFontSize() {
        return size;
    }

    public float getScale() {
        return size;
    }

    public int getUnit() {
        return unit;
    }

    public int getStyle() {
        return style;
    }

    public int getStyleFlags() {
        return style;
    }

    public int getFontStyle() {
        return style;
    }

    public int getFlags() {
        return style;
    }

    public boolean isBold() {
        return (style & 1) != 0;
    }

    public boolean isItalic() {
        return (style & 2) != 0;
    }

    public boolean isUnderline() {
        return (style & 4) != 0;
    }

    public boolean isStrike() {
        return (style & 8) != 0;
    }

    public float getLetterSpacing() {
        return 0;
    }

    /**
     * The android typeface of the family in the bold and italic of the style.
     */
    public Typeface getTypeface() {
        return Typeface.create(name, style & 3);
    }

    public Metrics getMetrics() {
        if (metrics == null) {
            metrics = new Metrics(name);
        }
        return metrics;
    }

    /**
     * The font's family, whose metrics are in design units.
     */
    public Metrics getFont() {
        return getMetrics();
    }

    /**
     * The distance from one baseline to the next, in the font's size unit.
     */
    public float getHeight() {
        Metrics m = getMetrics();
        return size * m.getLineSpacing(style) / m.getUnitsPerEm(style);
    }

    /**
     * Sets the paint's typeface, size (in the font's unit), underline and strikeout.
     */
    public void applyTo(Paint paint) {
        paint.setTypeface(getTypeface());
        paint.setTextSize(size);
        paint.setUnderlineText(isUnderline());
        paint.setStrikeThruText(isStrike());
    }

    public void dispose() {
    }

    public void release() {
    }

    @Override
    public String toString() {
        return name + " " + size + (style != 0 ? " style " + style : "");
    }

    /**
     * The line height in pixels (96 to the inch): getHeight converted from points unless the
     * font is sized in pixels (unit 2). Text boxes are never made shorter than one line.
     */
    public float getMinHeight() {
        return unit == 2 ? getHeight() : getHeight() * 96f / 72f;
    }

    public int getLineHeight() {
        return Math.round(getMinHeight());
    }

    /**
     * The font size a text box measures its side room by (LabelUtil.measureInset): the size in
     * the font's unit.
     */
    public float getStrokeWidth() {
        return getSize();
    }

    /** The font's em size, the width a label's text insets are measured in. */
    public float getWidthValue() {
        return getSize();
    }

    /**
     * The room text drawing keeps beside a line of this font: a sixth of the em on each side, none
     * above or below.
     */
    public SizeF getMargin() {
        return new SizeF(getSize() / 6.0F, 0.0F);
    }

    // How far the text is raised (above 0) or lowered (below 0) from the baseline, as a share of
    // the font size: 0 for text on the baseline.
    private float baselineShift;

    public float getBaselineShift() {
        return baselineShift;
    }

    public void setBaselineShift(float baselineShift) {
        this.baselineShift = baselineShift;
    }
}
