package app.sheet;

/**
 * The line part of a chart element's ShapeStyle. A new line is hidden until setVisible turns it
 * on; reset hides it again. The style drops the whole line to hide it (setLineEnabled(false)).
 */
class LineFormat
{
    private ShapeStyle owner;
    private boolean visible;

    LineFormat(ShapeStyle owner)
    {
        this.owner = owner;
    }

    boolean isVisible()
    {
        return visible;
    }

    void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    /**
     * Copies the settings of src; the owner stays this line's own.
     */
    void copyFrom(LineFormat src, CopyContext context)
    {
        this.visible = src.visible;
    }

    boolean isSameAs(LineFormat other)
    {
        return other != null && this.visible == other.visible;
    }

    void reset()
    {
        this.visible = false;
    }
}
