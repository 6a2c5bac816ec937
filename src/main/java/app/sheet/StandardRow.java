package app.sheet;

public class StandardRow extends ViewOptions2
{
    private RenderOptions3 format;

    /**
     * Width is fixed at 20 and pushed into the format at construction.
     */
    public StandardRow()
    {
        width = 20;
        format = new RenderOptions3();
        format.applyWidth(width);
    }

    /**
     * The argument is ignored.
     */
    public StandardRow(int value)
    {
        this();
    }

    /**
     * Any other subtype is replaced with a new default instance, not converted.
     */
    static StandardRow wrap(ViewOptions2 base)
    {
        if(base instanceof StandardRow)
            return (StandardRow)base;
        else
            return new StandardRow();
    }

    RenderOptions3 getFormat()
    {
        return format;
    }
}
