package geom2;

import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import app.sheet.ArgbColor;

/**
 * A linear gradient brush over a rectangle: from the first stop colour to the second along a line
 * at the given angle (degrees, clockwise from the x axis), or through the colours of a blend when
 * one is set.
 */
public class GradientFill extends Brush {

    private final Rect rect;
    private final float angle;
    private ArgbColor[] stopColors;
    private Gradient gradient;

    public GradientFill(Rect rect, ArgbColor color1, ArgbColor color2, float angle) {
        this.rect = rect.copy();
        this.angle = angle;
        this.stopColors = new ArgbColor[] { color1, color2 };
    }

    /**
     * Mode 0 runs left to right, 1 top to bottom, 2 top-left to bottom-right and 3 top-right to
     * bottom-left.
     */
    public GradientFill(Rect rect, ArgbColor color1, ArgbColor color2, int mode) {
        this(rect, color1, color2, mode == 1 ? 90f : mode == 2 ? 45f : mode == 3 ? 135f : 0f);
    }

    public Rect getRect() {
        return rect;
    }

    public float getAngle() {
        return angle;
    }

    public ArgbColor[] getStopColors() {
        return stopColors;
    }

    public void setStopColors(ArgbColor[] colors) {
        this.stopColors = colors;
    }

    /** The gradient's first colour, the one a single-colour stroke takes. */
    public ArgbColor getColor() {
        return stopColors[0];
    }

    public ArgbColor[] getStops() {
        return getStopColors();
    }

    public void setStops(ArgbColor[] colors) {
        setStopColors(colors);
    }

    public Gradient getGradient() {
        return gradient;
    }

    public void setGradient(Gradient gradient) {
        this.gradient = gradient;
    }

    public Gradient getBorder() {
        return getGradient();
    }

    public void setBorder(Gradient gradient) {
        setGradient(gradient);
    }

    @Override
    public GradientFill duplicate() {
        GradientFill g = new GradientFill(rect, stopColors[0], stopColors[1], angle);
        g.stopColors = stopColors.clone();
        g.gradient = gradient == null ? null : gradient.copy();
        return g;
    }

    @Override
    public void applyTo(Paint paint) {
        // The gradient line crosses the rectangle's centre at the angle, long enough to reach its corners.
        double a = Math.toRadians(angle);
        float cos = (float) Math.cos(a);
        float sin = (float) Math.sin(a);
        float half = (Math.abs(rect.getWidth() * cos) + Math.abs(rect.getHeight() * sin)) / 2;
        float cx = rect.getX() + rect.getWidth() / 2;
        float cy = rect.getY() + rect.getHeight() / 2;
        int[] colors;
        float[] positions = null;
        if (gradient != null && gradient.getColors().length >= 2) {
            colors = new int[gradient.getColors().length];
            for (int i = 0; i < colors.length; i++) {
                colors[i] = gradient.getColors()[i].getArgb();
            }
            positions = gradient.getPositions();
        } else {
            colors = new int[] { stopColors[0].getArgb(), stopColors[1].getArgb() };
        }
        paint.setShader(new LinearGradient(cx - cos * half, cy - sin * half, cx + cos * half, cy + sin * half,
                colors, positions, Shader.TileMode.CLAMP));
    }
}
