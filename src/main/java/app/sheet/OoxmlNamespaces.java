/*
 * Supplies fixed namespace URI strings in the strict Office Open XML form, and every call returns
 * the same string. Each override returns a full URI whatever its name: getPrefix returns the
 * extended-properties namespace, getTagName the spreadsheet main namespace, getAttributeName the
 * DrawingML main namespace and getContentType the relationships namespace.
 */
package app.sheet;

class OoxmlNamespaces extends XmlNamespaces {

    @Override
    String getPrefix() {
        return "http://purl.oclc.org/ooxml/officeDocument/extendedProperties";
    }

    @Override
    String getLocalName() {
        return "http://purl.oclc.org/ooxml/officeDocument/docPropsVTypes";
    }

    @Override
    String getRelationshipType() {
        return "http://purl.oclc.org/ooxml/officeDocument/customProperties";
    }

    @Override
    String getContentType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships";
    }

    @Override
    String getTagName() {
        return "http://purl.oclc.org/ooxml/spreadsheetml/main";
    }

    @Override
    String getAttributeName() {
        return "http://purl.oclc.org/ooxml/drawingml/main";
    }

    @Override
    String getMarkupPrefix() {
        return "http://purl.oclc.org/ooxml/drawingml/spreadsheetDrawing";
    }

    @Override
    String getDrawingPrefix() {
        return "http://purl.oclc.org/ooxml/drawingml/chart";
    }

    @Override
    String getDrawingLocalName() {
        return "http://purl.oclc.org/ooxml/officeDocument/customXml";
    }

    @Override
    String getDrawingNamespace() {
        return "http://purl.oclc.org/ooxml/drawingml/model3d";
    }

}
