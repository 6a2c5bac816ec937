/*
 * Writes a calc chain XML part that holds one c element. Its r attribute is the cell reference
 * built from the ByteValue's row and column, i is the sheet index as text, and l is 1. An a
 * attribute of 1 is added only when isAlwaysCalc holds.
 */
package app.sheet;

class CalcChainWriter extends AbstractDocumentPart {

   private int sheetIndex;
   private ByteValue sheet;
   private BuildContext contextPart;

   CalcChainWriter(int sheetIndex, ByteValue sheet, BuildContext contextPart) {
      this.sheetIndex = sheetIndex;
      this.sheet = sheet;
      this.contextPart = contextPart;
   }

   void writeBody(TextWriter writer) throws Exception {
      writer.writeHeader();
      writer.writeRaw("<calcChain xmlns=\"" + this.contextPart.namespaces.getTagName() + "\">");
      writer.startElement("c");
      writer.writeAttribute("r", CellRefParser.formatRef(this.sheet.row, this.sheet.column));
      writer.writeAttribute("i", ShortMapper.toText(this.sheetIndex));
      writer.writeAttribute("l", "1");
      if (this.sheet.isAlwaysCalc()) {
         writer.writeAttribute("a", "1");
      }

      writer.closeStartTag();
      writer.writeRaw("</calcChain>");
      writer.endDocument();
   }
}
