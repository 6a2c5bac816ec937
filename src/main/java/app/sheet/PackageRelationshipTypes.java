package app.sheet;

/**
 * The relationship types of a spreadsheet package, one URI per part kind; OfficeRelationshipTypes
 * gives the Strict ones. (Its own name for the base the code calls RelationshipTypes; the build's
 * RelationshipTypes is another set, of presentation, document and workbook parts.)
 */
abstract class PackageRelationshipTypes {
    abstract String getThemeRelType();
    abstract String getThemeOverrideRelType();
    abstract String getDrawingRelType();
    abstract String getPrinterSettingsRelType();
    abstract String getTableRelType();
    abstract String getCommentsRelType();
    abstract String getExternalLinkRelType();
    abstract String getExternalLinkPathRelType();
    abstract String getImageRelType();
    abstract String getCalcChainRelType();
    abstract String getHyperlinkRelType();
    abstract String getChartRelType();
    abstract String getOleObjectRelType();
    abstract String getPackageRelType();
    abstract String getConnectionsRelType();
    abstract String getPivotCacheDefinitionRelType();
    abstract String getPivotCacheRecordsRelType();
    abstract String getPivotTableRelType();
    abstract String getXmlMapsRelType();
    abstract String getTableSingleCellsRelType();
    abstract String getQueryTableRelType();
    abstract String getChartUserShapesRelType();
    abstract String getUsernamesRelType();
    abstract String getRevisionHeadersRelType();
    abstract String getRevisionLogRelType();
    abstract String getCustomXmlRelType();
    abstract String getCustomXmlPropsRelType();
    abstract String getExtendedPropertiesRelType();
    abstract String getCorePropertiesRelType();
    abstract String getCustomPropertiesRelType();
    abstract String getOfficeDocumentRelType();
    abstract String getSharedStringsRelType();
    abstract String getStylesRelType();
    abstract String getWorksheetRelType();
    abstract String getChartsheetRelType();
    abstract String getDialogsheetRelType();
    abstract String getXlMacrosheetRelType();
}
