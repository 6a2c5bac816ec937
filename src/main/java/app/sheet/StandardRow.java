/*
 * Save options with a width of 20 that carry their own ImagePrintOptions sized to that width. wrap
 * returns the given options when they are already of this type, and otherwise a new default
 * instance.
 */
package app.sheet;

public class StandardRow extends SaveOptions
{
    private ImagePrintOptions format;

    public StandardRow()
    {
        width = 20;
        format = new ImagePrintOptions();
        format.applyWidth(width);
    }

    public StandardRow(int value)
    {
        this();
    }

    static StandardRow wrap(SaveOptions base)
    {
        if(base instanceof StandardRow)
            return (StandardRow)base;
        else
            return new StandardRow();
    }

    ImagePrintOptions getFormat()
    {
        return format;
    }
}
