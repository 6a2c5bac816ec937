package docx.render;

import android.graphics.Paint;

/**
 * A resolved font face: the android typeface and its vertical metrics in design units.
 */
public class Typeface {

    private static final int UNITS_PER_EM = 2048;

    private final android.graphics.Typeface face;

    public Typeface(android.graphics.Typeface face) {
        this.face = face;
    }

    public android.graphics.Typeface getFace() {
        return face;
    }

    public int getUnitsPerEm() {
        return UNITS_PER_EM;
    }

    public int getAscentUnits() {
        Paint paint = new Paint();
        paint.setTypeface(face);
        paint.setTextSize(UNITS_PER_EM);
        return Math.round(-paint.getFontMetrics().ascent);
    }
}
