package app.sheet;

/**
 * Save options for one sheet as an image (save code 22): the sheet to draw (-1, the default, is
 * the active sheet) and the image options it is drawn with. Only the sheet's first page is drawn.
 */
public class SheetPageOptions extends SaveOptions
{
    private int sheetIndex = -1;
    private ImagePrintOptions format;

    public SheetPageOptions()
    {
        setZoom(22);
        format = new ImagePrintOptions();
    }

    public SheetPageOptions(int sheetIndex)
    {
        this();
        this.sheetIndex = sheetIndex;
    }

    /**
     * Any other subtype is replaced with a new default instance, not converted.
     */
    static SheetPageOptions wrap(SaveOptions base)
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

    ImagePrintOptions getFormat()
    {
        return format;
    }
}
