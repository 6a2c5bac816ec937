package geom2;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * A font family's vertical metrics in design units (unitsPerEm to the em), by style flags
 * (1 bold, 2 italic), read from the android typeface.
 */
public class Metrics {

    private static final int UNITS_PER_EM = 2048;

    private final String family;

    public Metrics(String family) {
        this.family = family;
    }

    private Paint.FontMetrics metrics(int style) {
        Paint paint = new Paint();
        paint.setTypeface(Typeface.create(family, style & 3));
        paint.setTextSize(UNITS_PER_EM);
        return paint.getFontMetrics();
    }

    public int getUnitsPerEm(int style) {
        return UNITS_PER_EM;
    }

    public int getAscent(int style) {
        return Math.round(-metrics(style).ascent);
    }

    public int getDescent(int style) {
        return Math.round(metrics(style).descent);
    }

    /**
     * Ascent plus descent plus the line gap.
     */
    public int getLineSpacing(int style) {
        Paint.FontMetrics m = metrics(style);
        return Math.round(m.descent - m.ascent + m.leading);
    }

    /**
     * The space set around a line of text that does not fit its black box: a sixth of the em.
     */
    public int getPadding(int style) {
        return UNITS_PER_EM / 6;
    }

    /**
     * The line gap the font adds between lines.
     */
    public int getLeading(int style) {
        return Math.round(metrics(style).leading);
    }
}
