package app.sheet;

/**
 * Save options for the whole workbook as one multi-page image (save code 21): the image options
 * every page is drawn with.
 */
public class WorkbookFormatOptions extends SaveOptions
{
    private ImagePrintOptions format;

    public WorkbookFormatOptions()
    {
        setZoom(21);
        format = new ImagePrintOptions();
        format.setFormatCode(21);
    }

    /**
     * Any other subtype is replaced with a new default instance, not converted.
     */
    static WorkbookFormatOptions wrap(SaveOptions base)
    {
        if(base instanceof WorkbookFormatOptions)
            return (WorkbookFormatOptions)base;
        else
            return new WorkbookFormatOptions();
    }

    ImagePrintOptions getFormat()
    {
        return format;
    }
}
