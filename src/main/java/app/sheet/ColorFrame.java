package app.sheet;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Paint;
import android.graphics.Shader;

import geom2.Brush;

/**
 * Hatch brush: a repeating 8 x 8 pattern of the start (foreground) colour on the end
 * (background) colour. The mode is the hatch style, numbered as the GDI+ hatch styles:
 * 0-5 lines and crosses, 6-17 percentages, 18-33 light, dark, wide, narrow and dashed lines,
 * 48-50 grid and checkerboards. Styles without their own rule here draw as 50 percent.
 */
class ColorFrame extends Brush {
    private final int mode;
    private final ArgbColor start;
    private final ArgbColor end;

    // Ordered-dither thresholds for the percentage styles: a cell is foreground when its
    // threshold is below the percentage of 64.
    private static final int[] DITHER = {
        0, 32, 8, 40, 2, 34, 10, 42,
        48, 16, 56, 24, 50, 18, 58, 26,
        12, 44, 4, 36, 14, 46, 6, 38,
        60, 28, 52, 20, 62, 30, 54, 22,
        3, 35, 11, 43, 1, 33, 9, 41,
        51, 19, 59, 27, 49, 17, 57, 25,
        15, 47, 7, 39, 13, 45, 5, 37,
        63, 31, 55, 23, 61, 29, 53, 21};

    private static final int[] PERCENT = {5, 10, 20, 25, 30, 40, 50, 60, 70, 75, 80, 90};

    ColorFrame(int mode, ArgbColor start, ArgbColor end) {
        this.mode = mode;
        this.start = start;
        this.end = end;
    }

    int getMode() {
        return this.mode;
    }

    ArgbColor startColor() {
        return this.start;
    }

    ArgbColor endColor() {
        return this.end;
    }

    /**
     * Whether the pattern cell (x, y), both 0..7, takes the foreground colour.
     */
    static boolean isSet(int style, int x, int y) {
        int down = (x - y + 8) % 8;
        int up = (x + y) % 8;
        switch (style) {
            case 0: return y == 0;
            case 1: return x == 0;
            case 2: return down == 0;
            case 3: return up == 7;
            case 4: return x == 0 || y == 0;
            case 5: return down == 0 || up == 7;
            case 18: return down % 4 == 0;
            case 19: return up % 4 == 3;
            case 20: return down % 4 < 2;
            case 21: return up % 4 > 1;
            case 22: return down < 3;
            case 23: return up > 4;
            case 24: return x % 4 == 0;
            case 25: return y % 4 == 0;
            case 26: return x % 2 == 0;
            case 27: return y % 2 == 0;
            case 28: return x % 4 < 2;
            case 29: return y % 4 < 2;
            case 30: return y < 4 && down % 4 == 0;
            case 31: return y < 4 && up % 4 == 3;
            case 32: return (y == 0 && x < 4) || (y == 4 && x >= 4);
            case 33: return (x == 0 && y < 4) || (x == 4 && y >= 4);
            case 48: return x % 4 == 0 || y % 4 == 0;
            case 49: return (x / 2 + y / 2) % 2 == 0;
            case 50: return (x / 4 + y / 4) % 2 == 0;
        }
        int percent = style >= 6 && style <= 17 ? PERCENT[style - 6] : 50;
        return DITHER[y * 8 + x] < percent * 64 / 100;
    }

    @Override
    public ColorFrame duplicate() {
        return new ColorFrame(this.mode, this.start, this.end);
    }

    @Override
    public ColorFrame copy() {
        return duplicate();
    }

    @Override
    public void applyTo(Paint paint) {
        int[] pixels = new int[64];
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                pixels[y * 8 + x] = isSet(this.mode, x, y) ? this.start.getArgb() : this.end.getArgb();
            }
        }
        Bitmap tile = Bitmap.createBitmap(pixels, 8, 8, Bitmap.Config.ARGB_8888);
        paint.setColor(0xFF000000);
        paint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
    }
}
