/*
 * Maps spreadsheet package relationship types to strings. A static table recognises the
 * shared-strings, styles and connections types, each in two namespace forms. The three static
 * checks classify a type string by its position in that table. Subclasses supply the remaining
 * relationship, content-type and extension strings through the abstract getters. Only chartEx and
 * VML drawing have built-in values here.
 */
package app.sheet;

import app.text.FontList;

/**
 * Relationship type URIs of spreadsheet packages.
 */
abstract class RelationshipTypes
{

    /**
     * Entries come in pairs, two forms per kind: indexes 0 and 1 are shared strings, 2 and 3 are
     * styles, 4 and 5 are connections. The static checks depend on this order, so reordering or
     * inserting entries changes all three results.
     */
    private static final FontList TYPES =
        new FontList(new String[]{"http://schemas.openxmlformats.org/officeDocument/2006/relationships/sharedStrings",
            "http://purl.oclc.org/ooxml/officeDocument/relationships/sharedStrings",
            "http://schemas.openxmlformats.org/officeDocument/2006/relationships/styles",
            "http://purl.oclc.org/ooxml/officeDocument/relationships/styles",
            "http://schemas.openxmlformats.org/officeDocument/2006/relationships/connections",
            "http://purl.oclc.org/ooxml/officeDocument/relationships/connections" });

    /**
     * Checks if is shared strings type.
     *
     * @return if is shared strings type
     */
    static boolean isSharedStringsType(String type)
    {
        // True only when the type matches one of the two shared-strings entries at index 0 or 1.
        int i = TYPES.indexOf(type);
        return (i == 0 || i == 1);
    }

    /**
     * Checks if is styles type.
     *
     * @return if is styles type
     */
    static boolean isStylesType(String type)
    {
        // True only for the two styles entries at index 2 or 3.
        int i = TYPES.indexOf(type);
        return (i == 2 || i == 3);
    }

    /**
     * Checks if is connections type.
     *
     * @return if is connections type
     */
    static boolean isConnectionsType(String type)
    {
        // True only for the two connections entries at index 4 or 5.
        int i = TYPES.indexOf(type);
        return (i == 4 || i == 5);
    }

    /**
     * Each abstract getter returns a string chosen by the concrete subclass. This class fixes none
     * of them.
     */
    abstract String getPresentationRelationType();

    abstract String getDocumentRelationType();

    abstract String getSharedStringsRelationType();

    abstract String getCalcPropertiesRelationType();

    abstract String getMetadataRelationType();

    abstract String getValueMetadataRelationType();

    abstract String getMacroSheetRelationType();

    abstract String getChartsheetRelationType();

    abstract String getWorksheetType();

    abstract String getWorksheetRelationType();

    abstract String getThemeRelationType();

    /**
     * A default value that a subclass may override, since the method is neither final nor
     * abstract.
     */
    String getChartExRelationType()
    {
        return "http://schemas.microsoft.com/office/2014/relationships/chartEx";
    }

    String getVmlDrawingRelationType()
    {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/vmlDrawing";
    }

    abstract String getSlideshowType();

    abstract String getWorkbookRelationType();

    abstract String getStylesRelationType();

    abstract String getCustomPropertiesRelationType();

    abstract String getDialogsheetRelationType();

    abstract String getDrawingRelationType();

    abstract String getGlossaryDocumentRelationType();

    abstract String getVolatileDependenciesRelationType();

    abstract String getSemanticsRelationType();

    abstract String getThumbnailRelationType();

    abstract String getNotesMasterRelationType();

    abstract String getNotesRelationType();

    abstract String getHandoutMasterRelationType();

    abstract String getOutlineRelationType();

    abstract String getMediaRelationType();

    abstract String getChartsheetExtension();

    abstract String getOleObjectRelationType();

    abstract String getPresentationStylesRelationType();

    abstract String getPresentationPartRelationType();

    abstract String getImageRelationType();

    abstract String getHyperlinkRelationType();
    abstract String getCommentsRelationType();
    abstract String getTableRelationType();
    abstract String getChartRelationType();
    abstract String getPivotTableRelationType();
    abstract String getExternalLinkRelationType();
}
