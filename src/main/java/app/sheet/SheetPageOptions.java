package app.sheet;

/**
 * Save options for one sheet as an image (save code 22): the sheet to draw (-1, the default, is
 * the active sheet) and the image options it is drawn with. Only the sheet's first page is drawn.
 */
public class SheetPageOptions extends ViewOptions2
{
    private int sheetIndex = -1;
    private RenderOptions3 format;

    public SheetPageOptions()
    {
        setZoom(22);
        format = new RenderOptions3();
    }

    public SheetPageOptions(int sheetIndex)
    {
        this();
        this.sheetIndex = sheetIndex;
    }

    /**
     * Any other subtype is replaced with a new default instance, not converted.
     */
    static SheetPageOptions wrap(ViewOptions2 base)
    {
        if(base instanceof SheetPageOptions)
            return (SheetPageOptions)base;
        else
            return new SheetPageOptions();
    }

    int getSheetIndex()
    {
        return sheetIndex;
    }

    RenderOptions3 getFormat()
    {
        return format;
    }
}
