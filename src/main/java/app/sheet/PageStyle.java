package app.sheet;

import geom2.FloatPoint;

/**
 * Both points start as fresh objects. The setters keep the reference they are given.
 */
class PageStyle extends FlagHolder {
    private FloatPoint stroke = new FloatPoint();
    private FloatPoint fill;

    public PageStyle() {
        this.fill = new FloatPoint();
    }

    public FloatPoint getFill() {
        return this.fill;
    }

    public void setStroke(FloatPoint stroke) {
        this.stroke = stroke;
    }

    public void setFill(FloatPoint fill) {
        this.fill = fill;
    }

    // A page style with both points fresh, for options that set none.
    static PageStyle getDefault() {
        return new PageStyle();
    }
}
