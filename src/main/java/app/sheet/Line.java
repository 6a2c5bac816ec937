package app.sheet;

import docx.render.FillShape;
import docx.render.Pen;
import docx.render.Subpath;
import geom2.FloatPoint;

/**
 * A straight line of the vector page model from start to end, outlined with stroke (a line is
 * never filled).
 */
class Line extends FillShape {
    Pen stroke;

    Line(FloatPoint start, FloatPoint end) {
        this.addSubpath(Subpath.of(new FloatPoint[]{start, end}, false));
    }

    @Override
    public Pen getStroke() {
        return this.stroke;
    }

    @Override
    public void setStroke(Pen stroke) {
        this.stroke = stroke;
    }
}
