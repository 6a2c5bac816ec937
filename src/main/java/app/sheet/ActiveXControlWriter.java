/*
 * Writes an ActiveX control part as one ax:ocx element. The class id is written as a braced GUID
 * taken from the first 16 bytes of classId, next to a fixed relationship id and persistence mode.
 */
package app.sheet;

class ActiveXControlWriter extends AbstractDocumentPart {
   private byte[] classId;

   ActiveXControlWriter(byte[] classId) {
      this.classId = classId;
   }

   @Override
   void writeBody(TextWriter writer) throws Exception {
      writer.startElement("ax:ocx");
      byte[] guidBytes = new byte[16];
      // classId must hold at least 16 bytes, or arraycopy throws; any bytes after the 16th are
      // ignored.
      System.arraycopy(this.classId, 0, guidBytes, 0, 16);
      writer.attribute("ax:classid", "{" + ValueMath.toGuid(new ByteArrayWrapper(guidBytes)) + "}");
      writer.attribute("r:id", "rId1");
      writer.attribute("xmlns:ax", "http://schemas.microsoft.com/office/2006/activeX");
      writer.attribute("ax:persistence", "persistStreamInit");
      writer.attribute("xmlns:r", NamespaceUris.RELATIONSHIPS_NS);
      writer.endElement();
      writer.finish();
   }
}
