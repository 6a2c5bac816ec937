/*
 * Draws a tree of groups recursively. Each group saves the canvas, applies its transform and clip,
 * and draws its shapes, nested groups and text blocks in child order before restoring, so a
 * group's transform and clip reach only its own descendants. Shapes become android Paths built
 * through a FigureSink that each Subpath writes into; the fill is drawn first and the stroke on
 * top. Children of any other type are skipped.
 */
package gfx;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

import app.sheet.ArgbColor;
import docx.render.FillResult;
import docx.render.FillShape;
import docx.render.Pen;
import docx.render.Subpath;
import geom2.AffineMatrix;
import geom2.PlotStyle;
import geom2.Shape;

/**
 * Draws the vector page model (FillResult groups, FillShape paths, TextBlock runs) on an
 * android Canvas, in the model's units (points, y running down); links draw nothing.
 */
public class CanvasPainter {
    private final Canvas canvas;

    public CanvasPainter(Canvas canvas) {
        this.canvas = canvas;
    }

    public void paint(FillResult group) {
        this.canvas.save();
        // The group transform is not applied when getCount is zero.
        concat(group.getCount() == 0 ? null : group.getTransform());
        FillShape clip = group.getClip();
        if (clip != null) {
            Path path = path(clip);
            // The clip's own transform is applied to the path rather than the canvas, so it moves
            // only the clip outline and not the children drawn inside it.
            if (clip.getTransform() != null && !clip.getTransform().isIdentity())
                path.transform(clip.getTransform().getMatrix());
            this.canvas.clipPath(path);
        }
        for (Object child : group.getChildren()) {
            if (child instanceof FillShape)
                shape((FillShape) child);
            else if (child instanceof FillResult)
                paint((FillResult) child);
            else if (child instanceof TextBlock)
                text((TextBlock) child);
        }
        this.canvas.restore();
    }

    private void concat(AffineMatrix transform) {
        if (transform != null && !transform.isIdentity())
            this.canvas.concat(transform.getMatrix());
    }

    private static Path path(FillShape shape) {
        final Path path = new Path();
        // Fill rule 0 selects even-odd filling; any other value selects nonzero winding.
        path.setFillType(shape.getFillRule() == 0 ? Path.FillType.EVEN_ODD : Path.FillType.WINDING);
        Subpath.FigureSink sink = new Subpath.FigureSink() {
            @Override
            public void moveTo(float x, float y) {
                path.moveTo(x, y);
            }

            @Override
            public void lineTo(float x, float y) {
                path.lineTo(x, y);
            }

            @Override
            public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
                path.cubicTo(x1, y1, x2, y2, x3, y3);
            }

            @Override
            public void close() {
                path.close();
            }
        };
        // Every element of getSubpaths is cast to Subpath and replays its figures into the sink,
        // so moves, lines, curves and closes keep their order.
        for (Object s : shape.getSubpaths())
            ((Subpath) s).emit(sink);
        return path;
    }

    private void shape(FillShape shape) {
        // A shape without subpaths returns before save, so the canvas state is not touched.
        if (shape.getSubpaths().isEmpty())
            return;
        this.canvas.save();
        concat(shape.getTransform());
        Path path = path(shape);
        Shape fill = shape.getPaint();
        if (fill != null) {
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            fill.applyTo(p);
            p.setStyle(Paint.Style.FILL);
            this.canvas.drawPath(path, p);
        }
        Pen pen = shape.getStroke();
        // A width of 0 still strokes, and Android draws it as a one-pixel hairline. Only a
        // negative width skips the outline.
        if (pen != null && pen.width >= 0) {
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The pen's brush is used only when paintType is nonzero and a pattern is present;
            // otherwise the pen's solid colour is used.
            if (pen.paintType != 0 && pen.pattern != null)
                pen.pattern.applyTo(p);
            else
                p.setColor(pen.color.getArgb());
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(pen.width);
            // startCap sets the cap for both line ends: 1 is square, 2 is round, and anything else
            // is butt. The join codes map the same way to bevel, round and miter.
            p.setStrokeCap(pen.startCap == 1 ? Paint.Cap.SQUARE : pen.startCap == 2 ? Paint.Cap.ROUND : Paint.Cap.BUTT);
            p.setStrokeJoin(pen.join == 1 ? Paint.Join.BEVEL : pen.join == 2 ? Paint.Join.ROUND : Paint.Join.MITER);
            // The miter limit is raised to at least 1.
            p.setStrokeMiter(Math.max(1f, pen.miterLimit));
            float[] dashes = dashes(pen);
            if (dashes != null)
                p.setPathEffect(new DashPathEffect(dashes, pen.dashPhase));
            this.canvas.drawPath(path, p);
        }
        this.canvas.restore();
    }

    // Android's dash effect takes on/off pairs: an odd pattern is repeated once to make them.
    private static float[] dashes(Pen pen) {
        float[] pattern = pen.dashPattern();
        // Null means a solid line; an even-length pattern already forms on/off pairs and is passed
        // unchanged.
        if (pattern == null || pattern.length % 2 == 0)
            return pattern;
        // For example, [3, 1, 2] becomes [3, 1, 2, 3, 1, 2].
        float[] out = new float[pattern.length * 2];
        System.arraycopy(pattern, 0, out, 0, pattern.length);
        System.arraycopy(pattern, 0, out, pattern.length, pattern.length);
        return out;
    }

    private void text(TextBlock block) {
        String text = block.getText();
        if (text == null || text.length() == 0)
            return;
        PlotStyle style = block.getFont();
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (style != null)
            style.applyTo(p);
        // Bold and italic are built on top of whatever typeface the font style set, rather than
        // replacing it.
        if (block.isBold() || block.isItalic())
            p.setTypeface(android.graphics.Typeface.create(p.getTypeface(),
                    (block.isBold() ? android.graphics.Typeface.BOLD : 0) | (block.isItalic() ? android.graphics.Typeface.ITALIC : 0)));
        ArgbColor color = block.getColor();
        // A block without a colour is drawn in opaque black.
        p.setColor(color == null ? 0xFF000000 : color.getArgb());
        // The block turns the measured text width into the left x, which lets it place the text
        // relative to its origin.
        float x = block.startX(p.measureText(text));
        // Android's drawText treats y as the baseline, so the origin's y is where the baseline
        // lies.
        this.canvas.drawText(text, x, block.getOrigin().getYCoord(), p);
    }
}
