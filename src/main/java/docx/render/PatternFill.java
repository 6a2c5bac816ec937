package docx.render;

import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import app.sheet.ArgbColor;
import geom2.Brush;
import geom2.FloatPoint;
import geom2.Gradient;
import geom2.Path;
import geom2.Rect;

/**
 * A path gradient brush: colour runs from the outline of a path (the surround colours) to its
 * centre (the centre colour), or through the colours of a blend when one is set, the blend's
 * position 0 lying on the outline and 1 at the centre. The shape fills build it with kind 1 for
 * a rectangular path, 2 for an elliptic one and 3 for the shape's own outline.
 */
public class PatternFill extends Brush {

    private final Path path;
    private final int kind;
    private ArgbColor color = ArgbColor.white();
    private ArgbColor[] colors = new ArgbColor[] { ArgbColor.black() };
    private Gradient gradient;

    public PatternFill(Path path, int kind) {
        this.path = path;
        this.kind = kind;
    }

    public Path getPath() {
        return path;
    }

    public Rect getBounds() {
        return path.getBounds();
    }

    /** The path's figures as a shape: lines, cubic curves and the closed flags. */
    public FillShape createShape() {
        FillShape shape = new FillShape();
        FloatPoint[] pts = path.getPoints();
        byte[] types = path.getTypes();
        Subpath figure = null;
        for (int i = 0; i < pts.length; i++) {
            int type = types[i] & 7;
            if (type == Path.START || figure == null) {
                figure = new Subpath();
                figure.setStart(pts[i]);
                shape.add(figure);
            } else if (type == Path.BEZIER && i + 2 < pts.length) {
                CubicBezier curve = new CubicBezier();
                curve.setControl1(pts[i]);
                curve.setControl2(pts[i + 1]);
                curve.setEnd(pts[i += 2]);
                figure.add(curve);
            } else {
                figure.add(new PathData(new FloatPoint[] { pts[i] }));
            }
            if ((types[i] & Path.CLOSE) != 0) {
                figure.setClosed(true);
            }
        }
        return shape;
    }

    public int getKind() {
        return kind;
    }

    /** The centre colour. */
    public ArgbColor getColor() {
        return color;
    }

    public void setColor(ArgbColor color) {
        this.color = color;
    }

    /** The surround colours, along the outline. */
    public ArgbColor[] getColors() {
        return colors;
    }

    public void setColors(ArgbColor[] colors) {
        this.colors = colors;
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
    public PatternFill duplicate() {
        PatternFill p = new PatternFill(path, kind);
        p.color = color;
        p.colors = colors.clone();
        p.gradient = gradient == null ? null : gradient.copy();
        return p;
    }

    /**
     * Android has no path gradient: a radial gradient from the centre of the path's bounds out to
     * its farthest corner stands for it, the blend read from centre (position 1) to outline (0).
     */
    @Override
    public void applyTo(Paint paint) {
        FloatPoint[] pts = path == null ? new FloatPoint[0] : path.getPoints();
        if (pts.length == 0) {
            paint.setColor(color.getArgb());
            return;
        }
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (FloatPoint p : pts) {
            minX = Math.min(minX, p.getXCoord());
            maxX = Math.max(maxX, p.getXCoord());
            minY = Math.min(minY, p.getYCoord());
            maxY = Math.max(maxY, p.getYCoord());
        }
        float cx = (minX + maxX) / 2, cy = (minY + maxY) / 2;
        float radius = (float) Math.hypot((maxX - minX) / 2, (maxY - minY) / 2);
        if (radius <= 0) {
            paint.setColor(color.getArgb());
            return;
        }
        int[] argb;
        float[] positions = null;
        if (gradient != null && gradient.getColors().length >= 2) {
            ArgbColor[] c = gradient.getColors();
            float[] pos = gradient.getPositions();
            argb = new int[c.length];
            if (pos != null && pos.length == c.length)
                positions = new float[c.length];
            for (int i = 0; i < c.length; i++) {
                argb[i] = c[c.length - 1 - i].getArgb();
                if (positions != null)
                    positions[i] = 1f - pos[c.length - 1 - i];
            }
        } else {
            argb = new int[] { color.getArgb(), colors.length > 0 ? colors[0].getArgb() : color.getArgb() };
        }
        paint.setShader(new RadialGradient(cx, cy, radius, argb, positions, Shader.TileMode.CLAMP));
    }
}
