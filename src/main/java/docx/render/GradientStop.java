package docx.render;

import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import app.sheet.ArgbColor;
import geom2.Brush;
import geom2.FloatPoint;

/**
 * A linear gradient brush from one colour at the start point to another at the end point; the
 * colours keep their last value beyond the two points. The scale stretches the run from the start.
 */
public class GradientStop extends Brush {
    private final FloatPoint start;
    private final FloatPoint end;
    private final ArgbColor startColor;
    private final ArgbColor endColor;
    private final float scale;

    public GradientStop(FloatPoint start, FloatPoint end, ArgbColor startColor, ArgbColor endColor, float scale) {
        this.start = start;
        this.end = end;
        this.startColor = startColor;
        this.endColor = endColor;
        this.scale = scale;
    }

    @Override
    public GradientStop duplicate() {
        return new GradientStop(start, end, startColor, endColor, scale);
    }

    @Override
    public void applyTo(Paint paint) {
        float x0 = start.getXCoord();
        float y0 = start.getYCoord();
        paint.setShader(new LinearGradient(x0, y0, x0 + (end.getXCoord() - x0) * scale, y0 + (end.getYCoord() - y0) * scale,
                startColor.getArgb(), endColor.getArgb(), Shader.TileMode.CLAMP));
    }
}
