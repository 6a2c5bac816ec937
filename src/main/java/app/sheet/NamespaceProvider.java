/*
 * Supplies fixed namespace URIs to XmlNamespaces. The values do not follow the getter names
 * (getPrefix returns the extended-properties URI, getDrawingNamespace a drawing model URI), so
 * callers depend on which method returns which URI. Only getTagName varies, choosing between two
 * spreadsheet namespaces.
 */
package app.sheet;

class NamespaceProvider extends XmlNamespaces {
   @Override
   String getPrefix() {
      return "http://schemas.openxmlformats.org/officeDocument/2006/extended-properties";
   }

   @Override
   String getLocalName() {
      return "http://schemas.openxmlformats.org/officeDocument/2006/docPropsVTypes";
   }

   @Override
   String getRelationshipType() {
      return "http://schemas.openxmlformats.org/officeDocument/2006/custom-properties";
   }

   @Override
   String getContentType() {
      return NamespaceUris.RELATIONSHIPS_NS;
   }

   @Override
   String getTagName() {
      // The flag is read on every call, so changing ShortMapper.useMainNamespace affects later
      // lookups.
      return ShortMapper.useMainNamespace ? NamespaceUris.SPREADSHEET_MAIN_NS : NamespaceUris.SPREADSHEET_MAIN_2006_NS;
   }

   @Override
   String getAttributeName() {
      return "http://schemas.openxmlformats.org/drawingml/2006/main";
   }

   @Override
   String getMarkupPrefix() {
      return "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing";
   }

   @Override
   String getDrawingPrefix() {
      return "http://schemas.openxmlformats.org/drawingml/2006/chart";
   }

   @Override
   String getDrawingLocalName() {
      return "http://schemas.openxmlformats.org/officeDocument/2006/customXml";
   }

   @Override
   String getDrawingNamespace() {
      return "http://schemas.microsoft.com/office/drawing/2017/model3d";
   }
}
