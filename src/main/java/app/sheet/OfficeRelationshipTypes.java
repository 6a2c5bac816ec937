package app.sheet;

/**
 * This class contains the full URIs of the relationship types
 */
class OfficeRelationshipTypes extends PackageRelationshipTypes {

    /**
     * @return Relationship type for the theme
     */
    @Override
    String getThemeRelType() {
        // These are the Strict OOXML namespace URIs. The type is identified by the whole URI, so
        // one changed character gives a different relationship type that a consumer will not
        // match.
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/theme";
    }

    /**
     * @return Relationship type for a theme override
     */
    @Override
    String getThemeOverrideRelType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/themeOverride";
    }

    /**
     * @return Relationship type for a drawing
     */
    @Override
    String getDrawingRelType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/drawing";
    }

    /**
     * @return Relationship type for printer settings
     */
    @Override
    String getPrinterSettingsRelType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/printerSettings";
    }

    /**
     * @return Relationship type for a worksheet table
     */
    @Override
    String getTableRelType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/table";
    }

    /**
     * @return Relationship type for cell comments
     */
    @Override
    String getCommentsRelType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/comments";
    }

    /**
     * @return Relationship type for an external link
     */
    @Override
    String getExternalLinkRelType() {
        // This links the workbook to an external-link part. The path type below is the one that
        // part then uses to point at the external workbook itself.
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/externalLink";
    }

    /**
     * @return Relationship type for an external link path
     */
    @Override
    String getExternalLinkPathRelType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/externalLinkPath";
    }

    /**
     * @return Relationship type for an image
     */
    @Override
    String getImageRelType() {
        // Image, chart, drawing and OLE types link parts inside the package.
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/image";
    }

    /**
     * @return Relationship type for the calculation chain
     */
    @Override
    String getCalcChainRelType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/calcChain";
    }

    /**
     * @return Relationship type for a hyperlink
     */
    @Override
    String getHyperlinkRelType() {
        // A hyperlink relationship usually targets a location outside the package rather than a
        // part inside it.
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/hyperlink";
    }

    /**
     * @return Relationship type for a chart
     */
    @Override
    String getChartRelType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/chart";
    }

    /**
     * @return Relationship type for an OLE object
     */
    @Override
    String getOleObjectRelType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/oleObject";
    }

    /**
     * @return Relationship type for an embedded package
     */
    @Override
    String getPackageRelType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/package";
    }

    /**
     * @return Relationship type for connections
     */
    @Override
    String getConnectionsRelType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/connections";
    }

    /**
     * @return Relationship type for pivot table cache definitions
     */
    @Override
    String getPivotCacheDefinitionRelType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/pivotCacheDefinition";
    }

    /**
     * @return Relationship type for pivot table cache records
     */
    @Override
    String getPivotCacheRecordsRelType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/pivotCacheRecords";
    }

    /**
     * @return Relationship type for a pivot table definition
     */
    @Override
    String getPivotTableRelType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/pivotTable";
    }

    /**
     * @return Relationship type for XML maps
     */
    @Override
    String getXmlMapsRelType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/xmlMaps";
    }

    /**
     * @return Relationship type for table single cells
     */
    @Override
    String getTableSingleCellsRelType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/tableSingleCells";
    }

    /**
     * @return Relationship type for query tables
     */
    @Override
    String getQueryTableRelType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/queryTable";
    }

    /**
     * @return Relationship type for chart user shapes
     */
    @Override
    String getChartUserShapesRelType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/chartUserShapes";
    }

    /**
     * @return Relationship type for a list of usernames
     */
    @Override
    String getUsernamesRelType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/usernames";
    }

    /**
     * @return Relationship type for revision headers
     */
    @Override
    String getRevisionHeadersRelType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/revisionHeaders";
    }

    /**
     * @return Relationship type for revision log
     */
    @Override
    String getRevisionLogRelType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/revisionLog";
    }

    /**
     * @return Relationship type for custom XML resources
     */
    @Override
    String getCustomXmlRelType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/customXml";
    }

    /**
     * @return Relationship type for custom XML properties
     */
    @Override
    String getCustomXmlPropsRelType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/customXmlProps";
    }

    /**
     * @return Relationship type for extended properties
     */
    @Override
    String getExtendedPropertiesRelType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/extendedProperties";
    }

    /**
     * @return Relationship type for core properties
     */
    @Override
    String getCorePropertiesRelType() {
        // Core properties stay in the OPC package namespace. OPC relationships are shared by
        // Strict and Transitional documents, so this URI does not use the Strict prefix.
        return "http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties";
    }

    /**
     * @return Relationship type for custom properties
     */
    @Override
    String getCustomPropertiesRelType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/customProperties";
    }

    /**
     * @return Relationship type for the main document
     */
    @Override
    String getOfficeDocumentRelType() {
        // This is the package-level relationship from the root to the main workbook part. A reader
        // finds the workbook through it, so a mismatch here hides the whole document.
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/officeDocument";
    }

    /**
     * @return Relationship type for the shared string table
     */
    @Override
    String getSharedStringsRelType() {
        // Workbook-level parts such as shared strings, styles, theme and calc chain hang off the
        // workbook part. Worksheet and table types link from the workbook or a sheet.
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/sharedStrings";
    }

    /**
     * @return Relationship type for the styles
     */
    @Override
    String getStylesRelType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/styles";
    }

    /**
     * @return Relationship type for a worksheet
     */
    @Override
    String getWorksheetRelType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/worksheet";
    }

    /**
     * @return Relationship type for a chart sheet
     */
    @Override
    String getChartsheetRelType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/chartsheet";
    }

    /**
     * @return Relationship type for a dialog sheet
     */
    @Override
    String getDialogsheetRelType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/dialogsheet";
    }

    /**
     * @return Relationship type for a macro sheet
     */
    @Override
    String getXlMacrosheetRelType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/xlMacrosheet";
    }

} // END: OfficeRelationshipTypes
