package app.sheet;

/**
 * One colour stop of a gradient fill (GradientFillSettings's StopList): its colour, its position as a
 * percentage along the gradient (read as getOpacity), and the theme brush the colour came from,
 * if any, so the colour can be resolved again against another theme.
 */
class StopEntry implements StyledItem {
    private ArgbColor style;
    private final float position;
    private ColorDefinition brush;

    StopEntry(ArgbColor style, float position) {
        this.style = style;
        this.position = position;
    }

    @Override
    public ArgbColor getStyle() {
        return style;
    }

    void setStyle(ArgbColor style) {
        this.style = style;
    }

    @Override
    public float getOpacity() {
        return position;
    }

    @Override
    public ColorDefinition getBrush() {
        return brush;
    }

    @Override
    public void setBrush(ColorDefinition brush) {
        this.brush = brush;
    }
}
