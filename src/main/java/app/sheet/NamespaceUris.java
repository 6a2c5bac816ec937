/*
 * Namespace URIs for the relationships and spreadsheet main XML parts, including the 2006/5,
 * 2009/9 and 2010/11 variants. The fields are static but not final.
 */
package app.sheet;

class NamespaceUris {
   static String RELATIONSHIPS_NS = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";
   static String SPREADSHEET_MAIN_NS = "http://schemas.openxmlformats.org/spreadsheetml/2006/main";
   static String SPREADSHEET_MAIN_2006_NS = "http://schemas.openxmlformats.org/spreadsheetml/2006/5/main";
   static String SPREADSHEET_2009_NS = "http://schemas.microsoft.com/office/spreadsheetml/2009/9/main";
   static String SPREADSHEET_2010_NS = "http://schemas.microsoft.com/office/spreadsheetml/2010/11/main";
}
