package gfx;

import app.sheet.ArgbColor;
import docx.render.Pen;
import geom2.DrawingPen;
import geom2.ColorFill;
import geom2.Shape;

/**
 * Makes the page devices' pens from the drawing code's pens.
 */
public class PaintFactory {
    /** The pen for canvas, its width turned from pixels at dpi into points. */
    public static Pen create(DrawingPen canvas, float dpi) {
        Pen pen = new Pen();
        pen.width = canvas.getLineWidth() * 72f / (dpi > 0 ? dpi : 96f);
        Shape brush = canvas.getBrush();
        if (brush instanceof ColorFill) {
            pen.paintType = 0;
            pen.color = ((ColorFill) brush).getColor();
        } else {
            ArgbColor c = canvas.getColor();
            pen.paintType = brush == null ? 0 : 1;
            pen.pattern = brush;
            if (c != null)
                pen.color = c;
        }
        pen.startCap = canvas.getStartCap();
        pen.endCap = canvas.getEndCap();
        pen.join = canvas.getJoin();
        pen.miterLimit = canvas.getMiterLimit();
        pen.dashStyle = canvas.getDashType();
        pen.dashes = canvas.getDashArray();
        return pen;
    }
}
